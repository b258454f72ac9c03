/*
 * Routes clicks from StreamFragment's sign-in entries. The login view starts an AlertTracker
 * login, and the sign-up and native-login views each open their fragment over
 * android.R.id.content. With no network, every click shows a short error toast instead.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.Toast;

import com.elririo.analytics.AlertTracker;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.settings.AppStateManager;

class LoginClickListener implements View.OnClickListener
{
    final StreamFragment owner;

    LoginClickListener(StreamFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        int id = view.getId();

        // Connectivity is checked before the view id, so while offline even an unmatched id shows
        // the toast.
        if(AppStateManager.getInstance().isNetworkAvailable())
        {
            if (id == ViewIds.login)
            {
                AlertTracker.getInstance().login(owner.getActivity(), owner, true, true, true, false);
            } else if (id == ViewIds.sign_up_by_email)
            {
                FragmentNavigator.showFragment(owner.getActivity(), android.R.id.content, CreateAccountFragment.class, CreateAccountFragment.class.getName());
            } else if (id == ViewIds.login_native)
            {
                FragmentNavigator.showFragment(owner.getActivity(), android.R.id.content, LoginFragment.class, LoginFragment.class.getName());
            }
        }
        else
        {
            Toast.makeText(owner.getActivity(), StringResources.general_network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
