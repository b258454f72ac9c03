/*
 * Click listener for the invite screen that closes it by finishing the activity.
 */
package com.elririo.ui.activity;

import android.view.View;

class InviteFinishClickListener implements View.OnClickListener
{
    final InviteFriendsActivity activity;
    
    InviteFinishClickListener(InviteFriendsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        // Go back
        activity.finish();
    }
}
