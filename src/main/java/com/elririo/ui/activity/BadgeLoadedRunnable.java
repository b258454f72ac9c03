/*
 * Handles the result of a badge request on the brand details screen, using request wording on
 * failure. When the request succeeds it switches the status to the view label, stores the badge,
 * opens it, and may close the screen.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.Badge;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class BadgeLoadedRunnable implements Runnable {

    final BrandDetailsActivity activity;
    final Object result;

    BadgeLoadedRunnable(BrandDetailsActivity activity, Object result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {

        TextView badgeStatus = (TextView) activity.findViewById(ViewIds.badge_status);
        View spinner = activity.findViewById(ViewIds.badge_spinner);
        spinner.setVisibility(View.GONE);

        // A null result means the request failed, so the status goes back to the request label and
        // badge_info is enabled for a retry.
        if (result == null) {

            badgeStatus.setText(StringResources.request_badge);
            activity.findViewById(ViewIds.badge_info).setEnabled(true);
            Toast.makeText(activity, StringResources.request_badge_failed, Toast.LENGTH_SHORT).show();
        } else {

            badgeStatus.setText(StringResources.view_badge);

            activity.badge = (Badge) result;

            activity.openBadgeInfo(activity.badge);

            // When the screen was opened from the wallet, it reports RESULT_OK to its caller and
            // closes right after the badge is opened.
            if (activity.fromWallet) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }
}
