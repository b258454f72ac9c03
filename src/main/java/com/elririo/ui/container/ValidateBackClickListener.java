/*
 * Home-button handler for ValidateAccountFragment's title bar: it toggles the menu of an
 * AlertMainActivity parent, otherwise it performs the activity's back press, the same branching as
 * BackClickListener4.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.activity.AlertMainActivity;

class ValidateBackClickListener implements View.OnClickListener
{
    final ValidateAccountFragment owner;

    ValidateBackClickListener(ValidateAccountFragment owner)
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
