/*
 * Runnable that dismisses any open progress dialog on the host and clears the back stack. It then
 * calls the activity, which must implement FragmentOpener, with the host and no arguments.
 */
package com.elririo.ui.container;

import com.elririo.utils.FragmentNavigator;

class DismissAndNotifyRunnable implements Runnable {
	CreateAccountFragment host;
	
	DismissAndNotifyRunnable(CreateAccountFragment host) {
        this.host = host;
    }

	@Override
	public void run() {
		if (host.progressDialog != null) {
			host.progressDialog.dismiss();
			host.progressDialog = null;
		}

		// blow away all the previous fragments
		FragmentNavigator.clearBackStack(host.getActivity());
		((FragmentOpener) host.getActivity()).openFragment(host, null);
	}
}
