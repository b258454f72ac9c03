/*
 * Handles a failed template fetch on the UI thread. It ignores results of other request types,
 * clears pendingRequest, dismisses the shared dialog, shows a failure toast and reports an error.
 */
package com.elririo.utils;

import android.widget.Toast;

import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;

class TemplateErrorRunnable implements Runnable {
    final ShareHandler handler;
    final ServiceRequest action;

    TemplateErrorRunnable(ShareHandler shareHandler, ServiceRequest serviceRequest) {
        this.handler = shareHandler;
        this.action = serviceRequest;
    }

    @Override
    public void run() {
        if (this.action instanceof HtmlTemplateRequest) {
            this.handler.pendingRequest = null;
            if (this.handler.progressDialog != null) {
                this.handler.progressDialog.dismiss();
                this.handler.progressDialog = null;
            }
            Toast.makeText(this.handler.context, TextHelper.getAppString(StringResources.load_template_fail), Toast.LENGTH_SHORT).show();
            if (this.handler.listener != null) {
                // listener gets null, not the request's exception, which this runnable never
                // receives.
                this.handler.listener.onError(this.handler.context, null);
            }
        }
    }
}
