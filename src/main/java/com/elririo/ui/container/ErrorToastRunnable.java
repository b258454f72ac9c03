/*
 * Runnable that dismisses the host's progress dialog and shows a short toast chosen from the
 * exception it was built with. Server alerts are mapped by their JSON code. A certificate pinning
 * failure, thrown directly or as the cause, gets the certificate message, and every other error
 * gets the general network message.
 */
package com.elririo.ui.container;

import android.widget.Toast;

import com.elririo.services.CertificatePinningException;
import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.TextHelper;

class ErrorToastRunnable implements Runnable {
	private Exception error;
	final CreateAccountFragment host;

    ErrorToastRunnable(CreateAccountFragment host, Exception e) {
            this.host = host;
    	this.error = e;
    }

    @Override
    public void run() {
            if (host.progressDialog != null) {
                    host.progressDialog.dismiss();
                    host.progressDialog = null;
            }
            String msg = null;
            if (error instanceof AlertServerException) {
                    AlertServerException exception = (AlertServerException) error;
                    // optInt gives 0 when code is absent, which falls through to the default
                    // message.
                    int code = exception.getJson().optInt("code");
                    switch (code) {
                    case 220:
				msg = TextHelper.getAppString(StringResources.account_already_exist);
				break;
							case 831:
				msg = TextHelper.getAppString(StringResources.login_already_exists);
				break;
                    case 835:
                    	// Shows the server's own message when it is not blank, otherwise the
                    	// invalid format string. optString returns an empty string rather than
                    	// null for a missing key, so the blank check is what decides.
                    	msg = (exception.getJson().optString("message") != null && !TextHelper.isBlank(exception.getJson().optString("message")) ) ? exception.getJson().optString("message") : TextHelper.getAppString(StringResources.invalid_format) ;
                            break;
                    default:
				msg = TextHelper.getAppString(StringResources.non_user_generated_errors);
                            break;
                    }
            } else if ( ! (error instanceof CertificatePinningException) && 
                    ( error.getCause() == null || ! ( error.getCause() instanceof CertificatePinningException ) ) ) {
				msg = TextHelper.getAppString(StringResources.general_network_error); 
            }
			else {
				msg = TextHelper.getAppString(StringResources.invalid_certificate_msg);
            }
            Toast.makeText(host.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
