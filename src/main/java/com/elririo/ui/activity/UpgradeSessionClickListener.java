/*
 * Click handler on the badge screen that starts UpgradeSessionActivity with an explicit intent and
 * no extras.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class UpgradeSessionClickListener implements View.OnClickListener {
    final BadgesActivity activity;

    UpgradeSessionClickListener(BadgesActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Intent mainIntent = new Intent(activity, UpgradeSessionActivity.class);
        activity.startActivity(mainIntent);
    }
}
