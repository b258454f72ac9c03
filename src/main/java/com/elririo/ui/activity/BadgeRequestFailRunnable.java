/*
 * Resets the badge area of the brand details screen after a badge request fails. It hides the
 * spinner, shows a short failure toast, puts the status back to the request label and re-enables
 * badge_info so the request can be tried again.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class BadgeRequestFailRunnable implements Runnable {

    final BrandDetailsActivity activity;

    BadgeRequestFailRunnable(BrandDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        TextView badgeStatus = (TextView) activity.findViewById(ViewIds.badge_status);
        View spinner = activity.findViewById(ViewIds.badge_spinner);
        spinner.setVisibility(View.GONE);

        Toast.makeText(activity, StringResources.request_badge_failed, Toast.LENGTH_SHORT).show();
        badgeStatus.setText(StringResources.request_badge);
        activity.findViewById(ViewIds.badge_info).setEnabled(true);
    }
}
