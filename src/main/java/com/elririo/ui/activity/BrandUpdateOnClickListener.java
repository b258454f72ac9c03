/*
 * Starts the badge action on the brand details screen.
 */
package com.elririo.ui.activity;

import android.view.View;

class BrandUpdateOnClickListener implements View.OnClickListener {

    final BrandDetailsActivity activity;

    BrandUpdateOnClickListener(BrandDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is disabled first so repeated taps cannot start a second request; the
        // badge result handlers re-enable badge_info.
        view.setEnabled(false);
        activity.onBadgeClicked();
    }
}
