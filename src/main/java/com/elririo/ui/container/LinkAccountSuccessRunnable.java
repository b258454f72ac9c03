package com.elririo.ui.container;

import com.elririo.utils.FragmentNavigator;

/**
 * A Runnable to take the appropriate actions after the membership request
 * succeeded.
 */
class LinkAccountSuccessRunnable implements Runnable {

    private final LoyaltyAccountFragment host;

    public LinkAccountSuccessRunnable(LoyaltyAccountFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Removes this screen and clears history so the next screen becomes the root.
        FragmentNavigator.removeFragment(host.getActivity(), host, false, false);
        FragmentNavigator.clearBackStack(host.getActivity());
        ((FragmentOpener) host.getActivity()).openFragment(host, null);
    }
}
