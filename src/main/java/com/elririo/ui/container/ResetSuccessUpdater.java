/*
 * Runs on the UI thread after a successful reset request and turns the form into a confirmation.
 * It sets the success message, restyles the email field as centred, unfocusable 17sp text that
 * still shows the address, and relabels the button to resend. Each view is looked up in the
 * fragment's root view and skipped if absent.
 */
package com.elririo.ui.container;

import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.ui.Colors;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class ResetSuccessUpdater implements Runnable {

    final ForgotPasswordFragment fragment;

    ResetSuccessUpdater(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {

        TextView resetMsg = (TextView) fragment.rootView.findViewById(ViewIds.resetmessage);
        if (resetMsg != null) {
            resetMsg.setText(StringResources.password_send_message_succeed);
        }

        EditText emailTextView = (EditText) fragment.rootView.findViewById(ViewIds.email);
        if (emailTextView != null) {
            // A null background removes the field's edit-box background.
            emailTextView.setBackgroundDrawable(null);
            emailTextView.setTextColor(fragment.getResources().getColor(Colors.text_primary));
            emailTextView.setTextSize(17);
            emailTextView.setGravity(Gravity.CENTER);
            emailTextView.setFocusable(false);
        }

        Button submitButton = (Button) fragment.rootView.findViewById(ViewIds.button);
        if (submitButton != null) {
            submitButton.setText(StringResources.resend_email);
        }
    }
}
