/*
 * Runs after a successful profile lookup and first hides the progress indicator. If the fragment's
 * userInfo field, taken in onCreateView, has a member ID, it rebinds the card. Otherwise it
 * removes this fragment, flushes the fragment stack and asks the activity to open one. The
 * activity must implement FragmentOpener or that cast throws.
 */
package com.elririo.ui.container;

import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;

class LinkRequiredRunnable implements Runnable {
    final LoyaltyCardFragment outer;

    LinkRequiredRunnable(LoyaltyCardFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {

        outer.progressOverlay.hideProgress();

        // without a member ID the card cannot be shown, so leave this screen
        if ((outer.userInfo == null || !TextHelper.isNotBlank(outer.userInfo
                .getMemberID()))) {

            FragmentNavigator.removeFragment(outer.getActivity(), outer, false,
                    false);

            FragmentNavigator.flushFragments(outer.getActivity());
            ((FragmentOpener) outer.getActivity()).openFragment(outer, null);
        } else {
            outer.bindCard();
        }
    }
}
