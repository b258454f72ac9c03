/*
 * Handles the home click of the landing fragment's title bar. When the hosting activity has an
 * AlertMainActivity parent, it toggles that parent's menu; otherwise it acts like the system back
 * key.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.activity.AlertMainActivity;

/**
 * Handles a click on the back button from the title bar
 */
class ExitClickListener implements View.OnClickListener {

    private final LinkLoyaltyLandingFragment host;

    ExitClickListener(LinkLoyaltyLandingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.getActivity().getParent() != null
                && host.getActivity().getParent() instanceof AlertMainActivity) {
            final AlertMainActivity main = (AlertMainActivity) host.getActivity().getParent();
            main.toggleMenu();
        } else {
            host.getActivity().onBackPressed();
        }
    }
}
