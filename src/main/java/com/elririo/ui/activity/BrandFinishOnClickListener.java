/*
 * Closes the brand details screen on tap; no result is set here.
 */
package com.elririo.ui.activity;

import android.view.View;

class BrandFinishOnClickListener implements View.OnClickListener {

    final BrandDetailsActivity activity;

    BrandFinishOnClickListener(BrandDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
