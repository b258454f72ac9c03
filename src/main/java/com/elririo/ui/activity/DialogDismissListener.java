/*
 * Dialog button listener for the inbox that just dismisses the dialog, whichever button was
 * pressed.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{
    final InboxActivity activity;
    
    DialogDismissListener(InboxActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
