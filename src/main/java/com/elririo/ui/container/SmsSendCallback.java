/*
 * Callback for the SMS link request. Both outcomes open the messaging app with text built from the
 * gift_sms_message string, a gift link and the company_url string. Success uses the returned link,
 * and failure falls back to the request's own URL, so the user can still send the gift. Both use
 * request code 1, which DeliveryMethodFragment.onActivityResult treats as completion.
 */
package com.elririo.ui.container;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class SmsSendCallback implements ServiceCallback {

    final DeliveryMethodFragment fragment;

    SmsSendCallback(DeliveryMethodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ServiceRequest request, Exception e) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
        // The fallback is the URL set in onClick: the ticket URL or the gift-card link.
        String giftLink = ((ServerUrlRequest) request).getUrl();
        String message = TextHelper.formatMessage(
                TextHelper.getAppString(StringResources.gift_sms_message),
                giftLink, TextHelper.getAppString(StringResources.company_url)
        );
        // An sms: URI with no number leaves the recipient to the user; sms_body fills in the text.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", message);
        try {
            // With no SMS handler installed, a toast replaces the crash, and the delivery screen
            // stays open.
            fragment.startActivityForResult(sendIntent, 1);
        } catch (ActivityNotFoundException e1) {
            Toast.makeText(fragment.getActivity(), TextHelper.getAppString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object response) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
        // The response must be a String, or this cast throws.
        String giftLink = (String) response;
        String message = TextHelper.formatMessage(
                TextHelper.getAppString(StringResources.gift_sms_message),
                giftLink, TextHelper.getAppString(StringResources.company_url)
        );
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", message);
        try {
            fragment.startActivityForResult(sendIntent, 1);
        } catch (ActivityNotFoundException e1) {
            Toast.makeText(fragment.getActivity(), TextHelper.getAppString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
        }
    }
}
