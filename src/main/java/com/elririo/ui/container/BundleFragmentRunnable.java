/*
 * Runnable that dismisses the host's progress dialog if one is open and clears the fragment back
 * stack. It then shows NextStepFragment in the activity's content area with the stored arguments.
 */
package com.elririo.ui.container;

import android.os.Bundle;

import com.elririo.utils.FragmentNavigator;

class BundleFragmentRunnable implements Runnable 
{
	Bundle arguments;
	CreateAccountFragment host;

	BundleFragmentRunnable(CreateAccountFragment host, Bundle arguments) {
        this.host = host;
        this.arguments = arguments;
    }

	@Override
	public void run() {
		if (host.progressDialog != null) {
			host.progressDialog.dismiss();
			// Cleared so that later null checks on the host see no open dialog.
			host.progressDialog = null;
		}
		// blow away all the previous fragments
		FragmentNavigator.clearBackStack(host.getActivity());
		FragmentNavigator.showFragment(host.getActivity(), android.R.id.content, NextStepFragment.class, arguments, false, false, null);
	}
}
