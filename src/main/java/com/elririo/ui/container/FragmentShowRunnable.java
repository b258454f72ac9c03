/*
 * Runnable that dismisses the host's progress dialog, then looks up the fragment tagged with
 * StreamFragment's class name. Only if that fragment exists does it clear the back stack and call
 * it, cast to FragmentOpener, with the host and no arguments.
 */
package com.elririo.ui.container;

import android.support.v4.app.Fragment;

import com.elririo.utils.FragmentNavigator;

class FragmentShowRunnable implements Runnable 
{
    CreateAccountFragment host;

    FragmentShowRunnable(CreateAccountFragment host) {
            this.host = host;
    }

    @Override
    public void run() {
            if (host.progressDialog != null) {
                    host.progressDialog.dismiss();
                    host.progressDialog = null;
            }
            // blow away all the previous fragments and hand over to the stream fragment
            Fragment currentFragment = host.getFragmentManager().findFragmentByTag(StreamFragment.class.getName());
            
            if ( currentFragment != null ) {
            	FragmentNavigator.clearBackStack(host.getActivity());
                    ((FragmentOpener) currentFragment).openFragment(host, null);
            }
    }
}
