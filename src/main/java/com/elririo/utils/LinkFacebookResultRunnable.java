package com.elririo.utils;

import android.widget.Toast;

import com.elririo.services.LinkAccountRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;

/**
 * Shows a confirmation when the finished request linked the Facebook account, then resumes
 * the pending action.
 */
class LinkFacebookResultRunnable implements Runnable {
    final FBActionHelper helper;
    final ServiceRequest request;

    LinkFacebookResultRunnable(FBActionHelper helper, ServiceRequest request) {
        this.helper = helper;
        this.request = request;
    }

    @Override
    public void run() {
        // Only a link request gets the confirmation toast; every finished request resumes the
        // pending action.
        if (this.request instanceof LinkAccountRequest) {
            Toast.makeText(this.helper.activity,
                StringResources.link_facebook_success,
                Toast.LENGTH_SHORT).show();
        }
        // Runs after the toast so the pending action continues once the request has finished.
        helper.resumeAction();
    }
}
