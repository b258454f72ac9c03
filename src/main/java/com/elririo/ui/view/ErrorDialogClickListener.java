/*
 * Handles the error dialog's button: it dismisses the dialog and, when the owning view's context
 * is an Activity, finishes that Activity.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener
{
    final SightKey3DView owner;
    
    ErrorDialogClickListener(SightKey3DView owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if (owner.context instanceof Activity)
        {
            ((Activity) owner.context).finish();
        }
    }
}
