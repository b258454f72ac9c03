/*
 * Click listener that cancels the dialog of the login activity, reached through the context of the
 * geofencing view it was built with.
 */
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
        // Nothing happens when the context is missing or is not a LoginActivity, which also keeps
        // the cast below from failing.
        if(this.view.context != null && (this.view.context instanceof LoginActivity))
        {
            Dialog dialog = ((LoginActivity)this.view.context).getDialog();
            // Skips the cancel when the activity holds no dialog.
            if(dialog != null)
                dialog.cancel();
        }
    }

    final GeofencingDisplayView view;
}
