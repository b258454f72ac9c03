/*
 * On a title bar home click, hides the soft keyboard for the clicked view's window, then calls
 * FragmentNavigator.flushFragments on the fragment's activity.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.utils.FragmentNavigator;

class HideKeyboardListener implements View.OnClickListener {

    final CreateLoyaltyFragment2 container;

    HideKeyboardListener(CreateLoyaltyFragment2 fragment) {
        this.container = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view != null)
            container.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        FragmentNavigator.flushFragments(container.getActivity());
    }
}
