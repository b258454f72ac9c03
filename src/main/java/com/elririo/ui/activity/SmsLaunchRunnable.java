/*
 * Opens an SMS composer prefilled with text built from a successful request's payload, and falls
 * back to a toast when no app can handle it.
 */
package com.elririo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elririo.ui.StringResources;

class SmsLaunchRunnable implements Runnable
{
    final InboxDetailsCallback parent;
    final Object text;
    
    SmsLaunchRunnable(InboxDetailsCallback parent, Object text)
    {
        this.parent = parent;
        this.text = text;
    }
    
    @Override
    public void run()
    {
        // The payload must be a String or this cast throws.
        String msg = parent.activity.buildSubject((String)text);
        
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));  
        intent.putExtra("sms_body", msg);
        
        try
        {
            // Request code 1 lets the activity's result handling tell this launch apart.
            parent.activity.startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(parent.activity, parent.activity.getString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
        }
    }
}
