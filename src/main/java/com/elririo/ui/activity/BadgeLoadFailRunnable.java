/*
 * Restores the badge area of the brand details screen after a badge details load fails. It hides
 * the spinner, resets the status to the view label, re-enables badge_info so the user can retry,
 * and shows a short failure toast.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class BadgeLoadFailRunnable implements Runnable {

    final BrandDetailsActivity activity;

    BadgeLoadFailRunnable(BrandDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        TextView badgeStatus = (TextView) activity.findViewById(ViewIds.badge_status);
        View spinner = activity.findViewById(ViewIds.badge_spinner);
        spinner.setVisibility(View.GONE);

        badgeStatus.setText(StringResources.view_badge);
        activity.findViewById(ViewIds.badge_info).setEnabled(true);
        Toast.makeText(activity, StringResources.load_badge_details_failed, Toast.LENGTH_SHORT).show();
    }
}
