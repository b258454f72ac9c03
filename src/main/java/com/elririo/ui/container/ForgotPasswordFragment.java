/*
 * Shows a password recovery form with a single email field and sends a reset request for the
 * entered address. A submit click calls sendResetEmail, which validates the field, starts the
 * request and shows a cancelable progress dialog. The request reports back through onSuccess or
 * onFailure; both dismiss the dialog and post their UI update to the activity's UI thread.
 * pendingRequest holds the request in flight and is shared with the listener classes, which read
 * it to block a second submit and to cancel on close. It is also cancelled and cleared when the
 * dialog is cancelled and when the fragment pauses.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.services.BaseHttpService;
import com.elririo.services.ResetPassword;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TitleBar;

public class ForgotPasswordFragment extends Fragment implements
        DialogInterface.OnCancelListener,
        View.OnFocusChangeListener,
        ServiceCallback {

    /**
     * Set in onCreateView; the close listener uses it to hide the keyboard.
     */
    InputMethodManager inputMethodManager;
    /**
     * Non-null while a request is in flight; the submit listener sends only when this is null.
     */
    ResetPassword pendingRequest;
    /**
     * Root of the inflated layout. sendResetEmail and the success updater look up views in it, so
     * it must exist before either runs.
     */
    View rootView;
    /**
     * Created on the first valid submit and reused after that; its cancel listener is this
     * fragment.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Returns true only when the email passes validation and the request has been started. The
     * request object is created and assigned before validation, so after a false return the submit
     * listener clears pendingRequest.
     */
    final boolean sendResetEmail() {
        boolean valid = false;

        pendingRequest = ServiceFactory.getInstance().createResetPassword();
        ((BaseHttpService) pendingRequest).setCallback(this);

        EditText emailEditText = (EditText) rootView.findViewById(ViewIds.email);
        if (emailEditText != null) {
            if (validateEmail(emailEditText)) {
                pendingRequest.setUid(emailEditText.getText().toString());
                valid = true;
            }
        }

        if (valid) {
            if (mProgressDialog != null) {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } else {
                // The two true arguments make the dialog indeterminate and cancelable. Passing
                // this as the listener sends a back-press cancel to onCancel, which cancels the
                // request.
                mProgressDialog = ProgressDialog.show(
                        getActivity(),
                        "",
                        getString(StringResources.loading),
                        true,
                        true,
                        this);
            }

            pendingRequest.start();
        }

        return valid;
    }

    /**
     * Only the view with the email id is checked; any other view counts as valid. A failed match
     * puts the error message on the field itself.
     */
    private boolean validateEmail(TextView view) {
        boolean valid = true;

        if (view.getId() == ViewIds.email) {
            if (!Patterns.EMAIL_ADDRESS.matcher(view.getText().toString()).matches()) {
                view.setError(getString(StringResources.invalid_email_format));
                valid = false;
            }
        }

        return valid;
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        // Clearing the request first lets the next submit click send again.
        pendingRequest = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        getActivity().runOnUiThread(new ResetErrorToast(this, error));
    }

    @Override
    public void onSuccess(ServiceRequest request, Object response) {
        pendingRequest = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        getActivity().runOnUiThread(new ResetSuccessUpdater(this));
    }

    // Overrides

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the progress dialog also cancels the request in flight and clears it, so the
        // form can be submitted again.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TitleBar titleBar;

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = inflater.inflate(Layout2.password_reset, container, false);
        // The touch listener reports every touch that reaches the root view as handled.
        rootView.setOnTouchListener(new PasswordResetTouchListener(this));

        titleBar = new TitleBar(rootView.findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle(getString(StringResources.password_recovery));
        titleBar.setHomeClickListener(new ResetCloseClickListener(this));

        Button submitButton = (Button) rootView.findViewById(ViewIds.button);
        submitButton.setOnClickListener(new ResetSubmitClickListener(this));

        // Validation also runs when the email field loses focus, through onFocusChange.
        rootView.findViewById(ViewIds.email).setOnFocusChangeListener(this);

        return rootView;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // Only loss of focus triggers validation, so the error appears once the user leaves the
        // field.
        if (!focused)
            validateEmail((EditText) view);
    }

    @Override
    public void onPause() {
        // Leaving the screen cancels any request in flight, so no callback for it is expected
        // after pause.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        super.onPause();
    }
}
