/*
 * Handles the end of a badge details load for the brand details screen. It hides the spinner, then
 * either restores the badge controls and shows a failure toast, or stores the loaded badge on the
 * activity and opens it.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.Badge;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class BadgeDetailsLoadedRunnable implements Runnable {

    final BrandDetailsActivity activity;
    final Object result;

    BadgeDetailsLoadedRunnable(BrandDetailsActivity activity, Object result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {

        View spinner = activity.findViewById(ViewIds.badge_spinner);
        spinner.setVisibility(View.GONE);

        // A null result counts as a failed load, and badge_info is re-enabled so it can be tapped
        // again.
        if (result == null) {

            ((TextView) activity.findViewById(ViewIds.badge_status)).setText(StringResources.view_badge);
            activity.findViewById(ViewIds.badge_info).setEnabled(true);
            Toast.makeText(activity, StringResources.load_badge_details_failed, Toast.LENGTH_SHORT).show();
        } else {
            // The result must be a Badge, or the cast throws ClassCastException.
            activity.badge = (Badge) result;
            activity.openBadgeInfo(activity.badge);
        }
    }
}
