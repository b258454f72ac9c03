/*
 * Finishes a template fetch on the UI thread. It clears pendingRequest and the shared dialog, then
 * opens the message screen with the fetched text, which must be a String.
 */
package com.elririo.utils;

import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.ServiceRequest;

class TemplateSuccessRunnable implements Runnable {
    final ShareHandler handler;
    final ServiceRequest action;
    final Object content;

    TemplateSuccessRunnable(ShareHandler shareHandler, ServiceRequest serviceRequest, Object obj) {
        this.handler = shareHandler;
        this.action = serviceRequest;
        this.content = obj;
    }

    @Override
    public void run() {
        // Results of other request types fall through with nothing done.
        if (this.action instanceof HtmlTemplateRequest) {
            this.handler.pendingRequest = null;
            if (this.handler.progressDialog != null) {
                this.handler.progressDialog.dismiss();
                this.handler.progressDialog = null;
            }
            ShareHandler.openMessageActivity(this.handler, (String) this.content);
        }
    }
}
