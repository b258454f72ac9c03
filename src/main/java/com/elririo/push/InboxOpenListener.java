/*
 * Click listener that opens the inbox entry for one message gift by building a deep link and
 * handing it to the app's router with the given activity.
 */
package com.elririo.push;

import android.app.Activity;
import android.content.DialogInterface;

import com.elririo.utils.DeepLinkRouter;
import com.elririo.utils.settings.SettingsManager;

class InboxOpenListener implements DialogInterface.OnClickListener {
    final GCMIntentService service;
    final Activity activity;
    final String messageGiftId;

    InboxOpenListener(GCMIntentService service, Activity activity, String messageGiftId) {
        this.service = service;
        this.activity = activity;
        this.messageGiftId = messageGiftId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The link is the configured deep-link prefix followed by a query naming the inbox type
        // and the gift id; a null id is appended as the text "null".
        DeepLinkRouter.handleLink(activity, SettingsManager.getInstance().getDeepLinkPrefix() + "?type=inbox&messagegiftid=" + messageGiftId);
    }
}
