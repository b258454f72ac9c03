/*
 * Click listener that hands a URL, captured at construction, to the app's deep-link router
 * together with the given activity whenever the button is pressed.
 */
package com.elririo.push;

import android.app.Activity;
import android.content.DialogInterface;

import com.elririo.utils.DeepLinkRouter;

class OpenLinkClickListener implements DialogInterface.OnClickListener {
    final GCMIntentService service;
    final Activity activity;
    final String url;

    OpenLinkClickListener(GCMIntentService service, Activity activity, String url) {
        this.service = service;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeepLinkRouter.handleLink(activity, url);
    }
}
