/*
 * Runs on the UI thread after an accept request fails: it clears the handler's pending request,
 * dismisses its progress dialog and shows a toast picked from the error. It acts only on a
 * TicketAcceptRequest and ignores other request types.
 */
package com.elririo.utils;

import android.widget.Toast;

import com.elririo.services.ServiceRequest;
import com.elririo.services.TicketAcceptRequest;
import com.elririo.ui.R;
import com.elririo.utils.settings.AppStateManager;

/**
 * Displays message associated with the exception received when the network request failed.
 * This runnable is passed to the UI thread once the network error is received.
 */
class AcceptErrorRunnable implements Runnable {
    final ServiceRequest request;
    final MessageActionHandler owner;
    final Exception e;
    
    AcceptErrorRunnable(MessageActionHandler owner, ServiceRequest request, Exception e) {
        this.owner = owner;
        this.request = request;
        this.e = e;
    }
    
    @Override
    public void run() {
        if (request instanceof TicketAcceptRequest) {
            // Cleared first, so a later cancel or release does not cancel a request that has
            // already ended.
            owner.pendingRequest = null;
            
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }
            
            // A server error picks its message by the JSON code. 610 has its own text, and 633
            // shows the default text and also raises the auth-checking flag. Any other code shows
            // no toast.
            if (e instanceof AlertServerException) {
                int errorCode = ((AlertServerException) e).getJson().optInt("code");
                if (errorCode == 610) {
                    Toast.makeText(
                            owner.activity,
                            R.string.accept_gift_610_error,
                            Toast.LENGTH_SHORT)
                            .show();
                    
                } else if (errorCode == 633) {
                    Toast.makeText(
                            owner.activity,
                            R.string.accept_gift_default_error,
                            Toast.LENGTH_SHORT)
                            .show();
                    
                    AppStateManager.getInstance().setCheckingAuth(true);
                }
            } else {
                // Any failure that is not an AlertServerException gets the default error text.
                Toast.makeText(
                        owner.activity,
                        R.string.accept_gift_default_error,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
