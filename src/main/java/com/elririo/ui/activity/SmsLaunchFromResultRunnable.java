/*
 * Opens an SMS composer whose body is built from a failed request's URL. If no app can take the
 * intent, it shows a short toast.
 */
package com.elririo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;

class SmsLaunchFromResultRunnable implements Runnable
{
    final InboxDetailsCallback parent;
    final ServiceRequest result;
    
    SmsLaunchFromResultRunnable(InboxDetailsCallback parent, ServiceRequest result)
    {
        this.parent = parent;
        this.result = result;
    }
    
    @Override
    public void run()
    {
        // result must be a ServerUrlRequest or this cast throws. buildSubject turns the URL into
        // the message text.
        String msg = parent.activity.buildSubject(((ServerUrlRequest)result).getUrl());
        
        // An sms: URI with no number opens a blank message, and the sms_body extra prefills its
        // text.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));  
        intent.putExtra("sms_body", msg);
        
        try
        {
            parent.activity.startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e)
        {
            // A device with no SMS handler gets a toast instead of a crash.
            Toast.makeText(parent.activity, parent.activity.getString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
        }
    }
}
