/*
 * Handles a finished HTML template load by clearing the details state and passing the HTML to
 * shareMessage.
 */
package com.elririo.ui.activity;

import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.ServiceRequest;

class TemplateLoadSuccessRunnable implements Runnable
{
    final InboxDetailsActivity activity;
    final ServiceRequest result;
    final Object payload;
    
    TemplateLoadSuccessRunnable(InboxDetailsActivity activity, ServiceRequest result, Object payload)
    {
        this.activity = activity;
        this.result = result;
        this.payload = payload;
    }
    
    @Override
    public void run()
    {
        // Any other request type is ignored.
        if (result instanceof HtmlTemplateRequest)
        {
            // Completed template request
            activity.detailsService = null;
            
            // The dialog closes before sharing starts, and is nulled so it is not dismissed twice.
            if (activity.progressDialog != null)
            {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            
            activity.shareMessage((String)payload);
        }
    }
}
