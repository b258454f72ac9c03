package com.elririo.ui.view;

import android.app.Dialog;
import android.view.View;

import com.elririo.ui.activity.LoginActivity;

/**
 * This click listener cancels the login activity's current dialog.
 *
 */
class CancelDialogClickListener
    implements android.view.View.OnClickListener
{

    CancelDialogClickListener(GeofencingDisplayView geofencingdisplayview) 
    {
        view = geofencingdisplayview;
    }

    @Override
    public void onClick(View view)
    {
        // Only a LoginActivity host has a dialog to cancel. Any other host ignores the click.
        if(this.view.activity != null && (this.view.activity instanceof LoginActivity))
        {
            Dialog dialog = ((LoginActivity)this.view.activity).getDialog();
            if(dialog != null)
                dialog.cancel();
        }
    }

    final GeofencingDisplayView view;
}
