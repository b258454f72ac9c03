/*
 * Click handler that opens brand search on the badge screen only while the network is available;
 * offline clicks are ignored.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.utils.settings.AppStateManager;

class LoginCheckClickListener implements View.OnClickListener {
    final BadgesActivity activity;

    LoginCheckClickListener(
            BadgesActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if(AppStateManager.getInstance().isNetworkAvailable())
            activity.openBrandSearch();
    }
}
