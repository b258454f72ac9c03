/*
 * Handles the title bar's home click on the password reset screen. It cancels and clears any
 * request in flight, then hides the keyboard using the clicked view's window token. Finally it
 * calls FragmentNavigator.flushFragments for the fragment's activity.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.utils.FragmentNavigator;

class ResetCloseClickListener implements View.OnClickListener {

    final ForgotPasswordFragment fragment;

    ResetCloseClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.pendingRequest != null) {
            fragment.pendingRequest.cancel();
            fragment.pendingRequest = null;
        }

        if (view != null) {
            fragment.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        FragmentNavigator.flushFragments(fragment.getActivity());
    }
}
