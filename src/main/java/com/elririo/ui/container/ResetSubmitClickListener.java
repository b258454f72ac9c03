/*
 * Handles the submit button. While a request is pending, clicks do nothing. Otherwise it asks the
 * fragment to send; if validation fails, it clears the request the fragment created and shows a
 * short invalid-format toast.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.Toast;

import com.elririo.ui.StringResources;

class ResetSubmitClickListener implements View.OnClickListener {

    final ForgotPasswordFragment fragment;

    ResetSubmitClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.pendingRequest == null) {
            if (!fragment.sendResetEmail()) {
                fragment.pendingRequest = null;
                Toast.makeText(fragment.getActivity(), StringResources.invalid_email_format, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
