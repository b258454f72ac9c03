/*
 * Reports what happened in the Facebook post web dialog. A returned post id shows a completion
 * toast and passes the bundle to the helper's callback. A result without an id, or a cancel
 * exception, shows the cancel toast, and any other error shows the failure toast. Only the posted
 * case reaches the callback.
 */
package com.elririo.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

/**
 * Facebook calls this when the user finishes interacting with the web dialog
 */
class FBPostDialogListener implements WebDialog.OnCompleteListener {
    final FBActionHelper helper;
    final Activity activity;

    FBPostDialogListener(FBActionHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        // A null error with no post_id in the bundle means the user pressed Cancel inside the
        // dialog.
        if (error == null) {
            // When the story is posted, echo the success
            final String postId = values.getString("post_id");
            if (postId != null) {
                Toast.makeText(this.activity,
                    this.activity.getString(StringResources.send_fb_notification_complete),
                    Toast.LENGTH_SHORT).show();
                // The callback is optional; when it is null, only the toast confirms the post.
                if (this.helper.callback != null) {
                    this.helper.callback.onSuccess(values);
                }
            } else {
                // User clicked the Cancel button
                Toast.makeText(this.activity.getApplicationContext(),
                    this.activity.getString(StringResources.user_cancel_fb_dialog),
                    Toast.LENGTH_SHORT).show();
            }
        } else if (error instanceof FacebookOperationCanceledException) {
            // User clicked the "x" button
            Toast.makeText(this.activity.getApplicationContext(),
                this.activity.getString(StringResources.user_cancel_fb_dialog),
                Toast.LENGTH_SHORT).show();
        } else {
            // Generic, ex: network error
            Toast.makeText(this.activity.getApplicationContext(),
                this.activity.getString(StringResources.send_fb_notification_fail),
                Toast.LENGTH_SHORT).show();
        }
    }
}
