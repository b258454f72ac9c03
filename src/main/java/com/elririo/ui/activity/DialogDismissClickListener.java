/*
 * Dialog button listener that only dismisses its dialog. The stored activity and the pressed
 * button index are unused.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener
{
    final InboxDetailsActivity activity;
    
    DialogDismissClickListener(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
