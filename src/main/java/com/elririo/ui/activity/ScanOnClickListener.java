/*
 * Opens the product scanner from a search box screen and waits for its result.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class ScanOnClickListener implements View.OnClickListener {

    final SearchBoxActivity activity;

    ScanOnClickListener(SearchBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProductScannerActivity.class);
        // Request code 1 is the code SearchBoxActivity.onActivityResult checks before it reads the
        // scanned value.
        activity.startActivityForResult(intent, 1);
    }
}
