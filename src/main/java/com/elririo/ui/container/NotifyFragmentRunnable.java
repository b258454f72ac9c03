/*
 * Returns from login to the stream: it finds the StreamFragment by its class-name tag and only if
 * it is found clears the back stack and asks it to open a fragment.
 */
package com.elririo.ui.container;

import android.support.v4.app.Fragment;

import com.elririo.utils.FragmentNavigator;

class NotifyFragmentRunnable implements Runnable {

	final LoginFragment fragment;
	NotifyFragmentRunnable(LoginFragment loginFragment) {
		fragment = loginFragment;
	}

	@Override
	public void run() {
		Fragment targetFragment = fragment.getFragmentManager().findFragmentByTag(
		    StreamFragment.class.getName());
		// If no fragment carries that tag, nothing happens and the login screen stays.
		if (targetFragment != null) {
			FragmentNavigator.clearBackStack(fragment.getActivity());
			((FragmentOpener) targetFragment).openFragment(
			    fragment, null);
		}
	}
}
