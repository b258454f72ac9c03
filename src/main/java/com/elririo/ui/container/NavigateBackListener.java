/*
 * Handles the loyalty screen's title-bar home click. It hides the keyboard and clears field
 * errors, then pops the fragment back stack if it has entries. With an empty stack, it toggles the
 * menu of an AlertMainActivity parent, or else falls back to the activity's back handling.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.activity.AlertMainActivity;

/**
 * Handles a click on the back button on the title bar
 */
class NavigateBackListener implements View.OnClickListener {

    private final LoyaltyAccountFragment host;

    NavigateBackListener(LoyaltyAccountFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.hideKeyboard();
        host.clearErrors();

        host.hideKeyboard();

        if (host.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            host.getActivity().onBackPressed();
        } else {
            if (host.getActivity().getParent() != null
                    && host.getActivity().getParent() instanceof AlertMainActivity) {
                final AlertMainActivity main = (AlertMainActivity) host.getActivity()
                        .getParent();
                main.toggleMenu();
            } else {
                host.getActivity().onBackPressed();
            }
        }
    }
}
