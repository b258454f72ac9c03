/*
 * Starts Facebook account linking from the account screen when a user is known and not yet linked.
 * The activity is passed both as context and as callback; otherwise the click does nothing.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.utils.FBActionHelper;
import com.elririo.utils.settings.AppStateManager;

class FacebookLinkClickListener implements View.OnClickListener {
    final AccountActivity activity;

    FacebookLinkClickListener(AccountActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        if (AppStateManager.getInstance().getUserInfo() != null
                && !AppStateManager.getInstance().getUserInfo().isFacebookLinked()) {
            FBActionHelper.startLinkAccount(activity, true, activity);
        }
    }
}
