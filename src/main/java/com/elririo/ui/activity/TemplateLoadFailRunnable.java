/*
 * Handles a failed HTML template load on the details screen by clearing its state and telling the
 * user.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;

class TemplateLoadFailRunnable implements Runnable
{
    final InboxDetailsActivity activity;
    final ServiceRequest result;
    
    TemplateLoadFailRunnable(InboxDetailsActivity activity, ServiceRequest result)
    {
        this.activity = activity;
        this.result = result;
    }
    
    @Override
    public void run()
    {
        // Any other request type is ignored.
        if (result instanceof HtmlTemplateRequest)
        {
            // Failed template request
            activity.detailsService = null;
            
            // Nulled after dismissing so later handlers don't dismiss it again.
            if (activity.progressDialog != null)
            {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            
            Toast.makeText(activity, activity.getString(StringResources.load_template_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
