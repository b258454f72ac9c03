/*
 * Opens the main alert screen on the chosen tab for the current page, then closes brand details.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class BrandTabOnClickListener implements View.OnClickListener {

    final BrandDetailsActivity activity;

    BrandTabOnClickListener(BrandDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), AlertMainActivity.class);
        intent.putExtra("page", activity.page);
        // The tapped view's tag must be an Integer tab index; any other type throws
        // ClassCastException, and a null tag throws NullPointerException.
        intent.putExtra("tab", ((Integer) v.getTag()).intValue());
        // CLEAR_TOP plus SINGLE_TOP reuses an existing main screen instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
