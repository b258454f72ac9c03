/*
 * Handles the buttons of the upgrade-session screen, telling them apart by view id. Without a
 * network connection, every click only shows a network error toast. With a connection, login
 * starts the tracker's login flow, sign-up and native login show their fragments in the activity's
 * content view, and the guest button closes the screen.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.elririo.analytics.AlertTracker;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.CreateAccountFragment;
import com.elririo.ui.container.LoginFragment;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.settings.AppStateManager;

class UpgradeClickListener implements View.OnClickListener {


    UpgradeClickListener(UpgradeSessionActivity upgradeSessionActivity) {
        activity = upgradeSessionActivity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        AppStateManager settings = AppStateManager.getInstance();
        final boolean isNetworkAvailable = settings.isNetworkAvailable();
        if (isNetworkAvailable) {
            // Clicks from views with any other id do nothing.
            if (id == ViewIds.login_button) {
                AlertTracker.getInstance().login(activity, activity, true, true, true, false);
            } else if (id == ViewIds.signup_button) {
                // android.R.id.content is the activity's root content view, so the fragment is
                // placed over the whole screen.
                FragmentNavigator.showFragment(activity, android.R.id.content, (Class) CreateAccountFragment.class, CreateAccountFragment.class.getName());
            } else if (id == ViewIds.login_native) {
                FragmentNavigator.showFragment(activity, android.R.id.content, (Class) LoginFragment.class, CreateAccountFragment.class.getName());
            } else if (id == ViewIds.login_as_guest) {
                // Continuing as guest finishes with whatever result the activity has already set.
                activity.finish();
            }
        } else {
            Toast.makeText(activity, StringResources.general_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    final UpgradeSessionActivity activity;
}
