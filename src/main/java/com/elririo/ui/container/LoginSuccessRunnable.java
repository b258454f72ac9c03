/*
 * Runs on the UI thread after login: clears the back stack, then has the host activity, cast to
 * FragmentOpener, open its next fragment with the login fragment as source.
 */
package com.elririo.ui.container;

import com.elririo.utils.FragmentNavigator;

class LoginSuccessRunnable implements Runnable {

	final LoginFragment fragment;
	LoginSuccessRunnable(LoginFragment loginFragment) {
		fragment = loginFragment;
	}

	@Override
	public void run() {
		FragmentNavigator.clearBackStack(fragment.getActivity());
		((FragmentOpener) fragment.getActivity()).openFragment(
		        fragment, null);
	}
}
