/*
 * Handles the loyalty title bar's home button. While isShowingBack() is false it flips the card.
 * Otherwise it toggles the menu of a parent AlertMainActivity, or falls back to the activity's own
 * back press.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.activity.AlertMainActivity;

class BackButtonListener implements View.OnClickListener {
    final LoyaltyCardFragment outer;

    BackButtonListener(LoyaltyCardFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        if (!outer.isShowingBack()) {
            outer.flipCard();
        } else {

            if (outer.getActivity().getParent() != null
                    && outer.getActivity().getParent() instanceof AlertMainActivity) {
                ((AlertMainActivity) outer.getActivity().getParent())
                        .toggleMenu();
            } else {
                outer.getActivity().onBackPressed();
            }
        }
    }
}
