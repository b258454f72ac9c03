/*
 * Turns a login failure into a short toast. Server errors are mapped by the code in their JSON
 * body, certificate pinning failures, whether thrown directly or as the direct cause, get the
 * certificate message, and anything else gets the general network error.
 */
package com.elririo.ui.container;

import android.widget.Toast;

import org.json.JSONObject;

import com.elririo.services.CertificatePinningException;
import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;

class ShowErrorRunnable implements Runnable {

	final LoginFragment fragment;
	final Exception error;
	ShowErrorRunnable(LoginFragment loginFragment, Exception ex) {
		fragment = loginFragment;
		error = ex;
	}

	@Override
	public void run() {
		String errorMessage;
		if (error instanceof AlertServerException) {
		    JSONObject json = ((AlertServerException)error).getJson(); 
		    // optInt gives 0 when "code" is absent or not numeric, so such errors fall to the
		    // default message.
		    int errorCode = json.optInt("code");
		    switch (errorCode) {
		        case 836:
		        // Codes 836 and 837 share the invalid account or password message.
		        case 837:
		            errorMessage = fragment.getString(StringResources.invalid_account_or_password);
		            break;
		        case 832:
		            errorMessage = fragment.getString(StringResources.invalid_login_format);
		            break;
		        default:
		            errorMessage = fragment.getString(StringResources.non_user_generated_errors);
		            break;
		    }

		} else if (error instanceof CertificatePinningException
		        || (error.getCause() != null && error.getCause() instanceof CertificatePinningException)) {
		    errorMessage = fragment.getString(StringResources.invalid_certificate_msg);
		} else {
			errorMessage = fragment.getString(StringResources.general_network_error);
		}

		Toast.makeText(fragment.getActivity(), errorMessage,
				Toast.LENGTH_SHORT).show();
	}
}
