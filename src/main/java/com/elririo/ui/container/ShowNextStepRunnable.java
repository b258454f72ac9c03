/*
 * Used after login when the user has no loyalty id: clears the back stack, then shows
 * NextStepFragment in the content area with the bundle from navigateAfterLogin, which holds the
 * user's email, and no tag.
 */
package com.elririo.ui.container;

import android.os.Bundle;

import com.elririo.utils.FragmentNavigator;

class ShowNextStepRunnable implements Runnable {
	final LoginFragment fragment;
	final Bundle args;
	ShowNextStepRunnable(LoginFragment loginFragment, Bundle bundle) {
		fragment = loginFragment;
		args = bundle;
	}
	@Override
	public void run() {
		FragmentNavigator.clearBackStack(fragment.getActivity());
		FragmentNavigator.showFragment(fragment.getActivity(), android.R.id.content,
		        NextStepFragment.class, args, false, false, null);
	}
}
