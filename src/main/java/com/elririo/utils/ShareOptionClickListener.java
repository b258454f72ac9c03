package com.elririo.utils;

import android.content.DialogInterface;

/** List selection listener triggered upon selecting a share target. */
class ShareOptionClickListener implements DialogInterface.OnClickListener {

    final ShareHelper owner;

    ShareOptionClickListener(ShareHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        dialog.dismiss();
        // index is the position in shareLabels. performShare turns it into a target id.
        this.owner.performShare(index);
    }
}
