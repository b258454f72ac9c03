/*
 * Dialog button listener that returns the given message to the calling screen and closes the
 * details activity.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.elririo.model.Message;

class MessageResultClickListener implements DialogInterface.OnClickListener
{
    final InboxDetailsActivity activity;
    final Message message;
    
    MessageResultClickListener(InboxDetailsActivity activity, Message message)
    {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        
        Intent result = new Intent();
        // The caller reads the message back under the "message" key.
        result.putExtra("message", message);
        
        // The result must be set before finish, or the caller won't receive it.
        activity.setResult(Activity.RESULT_OK, result);
        
        activity.finish();
    }
}
