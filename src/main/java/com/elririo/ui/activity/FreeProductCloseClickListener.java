/*
 * Closes the free product details screen by finishing the activity when the close control is
 * clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class FreeProductCloseClickListener implements View.OnClickListener {

    final FreeProductDetailsActivity activity;

    FreeProductCloseClickListener(FreeProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
