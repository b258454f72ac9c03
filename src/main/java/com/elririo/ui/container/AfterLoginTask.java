/*
 * Post-login UI work run on the main thread: refreshes the parent activity's account view and
 * unlinked badge when that parent exists, then reopens the owner fragment.
 */
package com.elririo.ui.container;

import android.app.Activity;

import com.elririo.ui.activity.AlertMainActivity;

class AfterLoginTask implements Runnable
{
    final StreamFragment owner;

    AfterLoginTask(StreamFragment owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        Activity parent = owner.getActivity().getParent();
        if(parent != null && parent instanceof AlertMainActivity)
        {
            ((AlertMainActivity) parent).updateAccountView();
            ((AlertMainActivity) parent).updateUnlinkedBadge();
        }
        ((FragmentOpener) owner.getActivity()).openFragment(owner, null);
    }
}
