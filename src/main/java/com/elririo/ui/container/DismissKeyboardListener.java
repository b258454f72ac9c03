/*
 * Handles the login title bar's home click: it cancels the fragment's in-flight login request,
 * hides the soft keyboard, then flushes fragments from the host activity.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.utils.FragmentNavigator;

class DismissKeyboardListener implements View.OnClickListener {
	final LoginFragment fragment;
	DismissKeyboardListener(LoginFragment loginFragment) {
		fragment = loginFragment;
	}

	@Override
	public void onClick(View view) {
		if (fragment.pendingRequest != null) {
			fragment.pendingRequest.cancel();
			fragment.pendingRequest = null;

		}
		// A null view has no window token, so the keyboard step is skipped, but the request is
		// still cancelled and fragments still flushed.
		if (view != null) {
			fragment.inputMethodManager.hideSoftInputFromWindow(
					view.getWindowToken(), 0);
		}
		FragmentNavigator.flushFragments(fragment.getActivity());
	}
}
