/*
 * Home-button handler for StreamFragment's title bar: when the activity's parent is an
 * AlertMainActivity it toggles that parent's menu, otherwise it acts as the activity's back press.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.activity.AlertMainActivity;

class BackClickListener4 implements View.OnClickListener
{
    final StreamFragment owner;

    BackClickListener4(StreamFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        if (owner.getActivity().getParent() != null && owner.getActivity().getParent() instanceof AlertMainActivity)
            ((AlertMainActivity) owner.getActivity().getParent()).toggleMenu();
        else
            owner.getActivity().onBackPressed();
    }
}
