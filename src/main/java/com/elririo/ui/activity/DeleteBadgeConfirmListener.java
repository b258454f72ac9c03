/*
 * Positive-button handler for the delete confirmation; it dismisses the dialog before asking the
 * activity to remove the badge it was built with.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

import com.elririo.model.Badge;

class DeleteBadgeConfirmListener implements DialogInterface.OnClickListener {
    final BadgesActivity activity;
    final Badge badge;

    DeleteBadgeConfirmListener(
            BadgesActivity a, Badge b) {
        activity = a;
        badge = b;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.removeBadge(badge);
    }
}
