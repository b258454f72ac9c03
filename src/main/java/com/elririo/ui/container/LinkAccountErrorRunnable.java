/*
 * Turns a failed membership request into feedback for the user on the UI thread. A server error
 * carries a JSON body whose numeric code picks a message resource, and for two of the codes also
 * picks the loyalty ID field to shake. Any other exception gets the generic failure message.
 */
package com.elririo.ui.container;

import android.widget.EditText;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;

import org.json.JSONObject;

/**
 * A Runnable to handle errors of the membership request.
 */
class LinkAccountErrorRunnable implements Runnable {

    private final LoyaltyAccountFragment host;
    private final Exception error;

    LinkAccountErrorRunnable(LoyaltyAccountFragment host, Exception e) {
        this.error = e;
        this.host = host;

    }

    @Override
    public void run() {
        if (error instanceof AlertServerException) {
            AlertServerException exception = (AlertServerException) error;
            JSONObject json = exception.getJson();
            // optInt yields 0 when the body has no numeric code, and 0 falls to the default
            // generic message.
            int code = json.optInt("code");
            EditText fieldToShake = null;

            int errorMessage;
            // Several codes share a message. Only the two customer ID cases set fieldToShake, so
            // they are the only errors that point the user at loyaltyIdInput; every other code
            // just shows a toast.
            switch (code) {
            case 802:
                errorMessage = StringResources.link_account_error_internal;
                break;
            case 804:
                errorMessage = StringResources.link_account_error_customer_id;
                fieldToShake = host.loyaltyIdInput;
                break;
            case 806:
                errorMessage = StringResources.link_account_error_internal;
                break;
            case 807:
                errorMessage = StringResources.link_account_error_email;
                break;
            case 812:
                errorMessage = StringResources.link_account_error_linked_account;
                break;
            case 811:
                errorMessage = StringResources.link_account_error_linked_customer_id;
                fieldToShake = host.loyaltyIdInput;
                break;
            case 813:
                errorMessage = StringResources.link_account_error_linked_email;
                break;
            case 613:
                errorMessage = StringResources.link_account_error_linked_account;
                break;
            case 619:
                errorMessage = StringResources.link_account_error_invalid_params;
                break;
            default:
                errorMessage = StringResources.link_account_failure_msg;
                break;
            }

            Toast.makeText(host.getActivity(),
                    host.getString(errorMessage), Toast.LENGTH_SHORT).show();

            // fieldToShake stays null for codes that do not name an input, so nothing is animated
            // for them. shakeView also moves focus to the field it shakes.
            if (fieldToShake != null) {
                host.shakeView(fieldToShake);
            }
        } else {
            // A non-server exception carries no code, so it always gets the generic failure
            // message.
            Toast.makeText(host.getActivity(),
                    host.getString(StringResources.link_account_failure_msg),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
