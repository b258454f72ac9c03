/*
 * Opens a tweet composer for the given text through a view intent on the tweet web address, and
 * falls back to showing the same text as a toast when no app can handle that intent.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elririo.ui.StringResources;

/**
 * The Twitter share step of the share flows: opens a tweet composer holding the text (label and
 * link), for a result under the caller's request code (ACTION_TWITTER and the like), which the
 * caller's onActivityResult uses to record the share.
 */
public class ToastHelper {

    public static void showToast(Activity activity, String text, int requestCode) {
        // Uri.encode escapes spaces, ampersands and similar characters, so the whole text lands in
        // the single text query parameter instead of splitting the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
    }
}
