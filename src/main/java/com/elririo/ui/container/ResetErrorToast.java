/*
 * Runs on the UI thread after a failed reset request. It shows a long toast with the
 * account_not_exist string, but only when the error is an AlertServerException; any other failure
 * shows nothing.
 */
package com.elririo.ui.container;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;

class ResetErrorToast implements Runnable {

    final ForgotPasswordFragment fragment;
    final Exception error;

    ResetErrorToast(ForgotPasswordFragment fragment, Exception error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void run() {
        if (error instanceof AlertServerException) {
            AlertServerException serverException = (AlertServerException) error;
            serverException.getJson().optInt("code");

            String errorMsg = fragment.getString(StringResources.account_not_exist);
            Toast toast = Toast.makeText(fragment.getActivity(), errorMsg, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
