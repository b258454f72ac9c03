package com.elririo.ui.container;

import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;

/**
 * A Runnable that hides the title bar progress and moves on once the user
 * has a member ID.
 */
class CreateAccountSuccessRunnable implements Runnable {

    private final LoyaltyAccountFragment host;

    public CreateAccountSuccessRunnable(LoyaltyAccountFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.titleBar.hideProgress();

        // Moves on only when the refreshed user has a non-blank member id; otherwise the screen
        // stays and only the spinner stops.
        if ((host.userInfo != null) ? TextHelper.isNotBlank(host.userInfo.getMemberID()) : false) {
            FragmentNavigator.removeFragment(host.getActivity(), host, false, false);
            FragmentNavigator.clearBackStack(host.getActivity());
            ((FragmentOpener) host.getActivity()).openFragment(host, null);
        }
    }
}
