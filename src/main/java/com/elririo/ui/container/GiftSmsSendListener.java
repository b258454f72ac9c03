/*
 * Service callback that, once the gift link request finishes, closes the fragment's pending dialog
 * and opens an SMS composer addressed to the recipient chosen in the spinner. The body is the
 * user's personal message, a space and the link, or the gift_sms_message template filled with the
 * link when the message is blank. On success the link is the callback parameter; on failure it is
 * the URL of the request itself, cast to ServerUrlRequest. Both paths start the composer with
 * request code 1, and a device with no app for the intent gets a short toast instead.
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

class GiftSmsSendListener implements ServiceCallback {

    final GiftingReviewFragment fragment;

    GiftSmsSendListener(GiftingReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        // Dismissed and cleared before the composer opens so the progress dialog does not stay on
        // screen, and any later callback finds it null.
        if (fragment.pendingDialog != null) {
            fragment.pendingDialog.dismiss();
            fragment.pendingDialog = null;
        }

        String message;
        if (TextHelper.isNotBlank(fragment.personalMessageEdit.getText().toString())) {
            //user has entered a personal message
            message = fragment.personalMessageEdit.getText().toString()
                    + " " + ((ServerUrlRequest) request).getUrl();
        } else {
            message = TextHelper.formatMessage(TextHelper
                            .getAppString(StringResources.gift_sms_message),
                    ((ServerUrlRequest) request).getUrl());
        }

        // The smsto URI carries the spinner's selected recipient, which must be a String; this
        // path also puts it in the address extra, which the success path does not.
        final Intent sms = new Intent(Intent.ACTION_VIEW,
                Uri.parse("smsto:"
                        + (String) fragment.recipientSpinner.getSelectedItem()));
        sms.putExtra("sms_body", message);
        sms.putExtra("address", (String) fragment.recipientSpinner
                .getSelectedItem());
        try {
            fragment.startActivityForResult(sms, 1);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(fragment.getActivity(),
                    TextHelper.getAppString(StringResources.no_sms_support),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSuccess(ServiceRequest request, Object param) {
        if (fragment.pendingDialog != null) {
            fragment.pendingDialog.dismiss();
            fragment.pendingDialog = null;
        }

        String message;
        if (TextHelper.isNotBlank(fragment.personalMessageEdit.getText().toString())) {
            //user has entered a personal message
            message = fragment.personalMessageEdit.getText().toString()
                    + " " + (String) param;
        } else {
            // With a blank personal message the app template is formatted with the link as its
            // argument instead of the message text.
            message = TextHelper.formatMessage(TextHelper
                            .getAppString(StringResources.gift_sms_message),
                    (String) param);
        }

        final Intent sms = new Intent(Intent.ACTION_VIEW,
                Uri.parse("smsto:"
                        + (String) fragment.recipientSpinner
                        .getSelectedItem()));
        sms.putExtra("sms_body", message);
        try {
            fragment.startActivityForResult(sms, 1);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(fragment.getActivity(),
                    TextHelper.getAppString(StringResources.no_sms_support),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
