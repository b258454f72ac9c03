/*
 * Native sign-in screen: it inflates the login form, validates the user id and password fields,
 * and sends a login request whose callbacks come back to this fragment. The pending request is
 * shared state: sign-in taps are ignored while one exists, and it is cleared on success, failure,
 * dialog cancel, pause, or the title bar's home click. On success the host activity's type picks
 * the next step, with login and upgrade-session activities going through navigateAfterLogin and
 * others returning to the stream fragment. UI work from callbacks is posted with runOnUiThread
 * through small Runnable classes in this package.
 */
package com.elririo.ui.container;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.services.BaseHttpService;
import com.elririo.services.LoginRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.LoginActivity;
import com.elririo.ui.activity.UpgradeSessionActivity;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;

public class LoginFragment extends Fragment implements DialogInterface.OnCancelListener,
View.OnClickListener, View.OnFocusChangeListener, ServiceCallback {

    /**
     * Non-null while a login is in flight; package-private so DismissKeyboardListener can cancel
     * and clear it.
     */
    LoginRequest pendingRequest = null;
    /**
     * Created on the first valid submit and reused afterwards; it is cancelable, and cancelling it
     * calls onCancel.
     */
    private ProgressDialog loadingDialog;
    private View rootView;
    /**
     * Obtained in onCreateView and used by DismissKeyboardListener to hide the keyboard.
     */
    InputMethodManager inputMethodManager;
    /**
     * When true, a user with a blank loyalty id skips the next-step screen after login.
     */
    private boolean loyaltyCreationDisabled = false;

    /**
     * The request is created and assigned before validation so field values can be set on it, but
     * it is started only when both fields pass. Both fields are always validated, even if the
     * first fails, so each can show its own inline error. On false the request is not started and
     * the caller clears pendingRequest.
     */
    private boolean submitLogin() {
        pendingRequest = ServiceFactory.getInstance().createLoginRequest();
        ((BaseHttpService) pendingRequest).setCallback(this);

        boolean valid = true;

        EditText uid = (EditText) rootView.findViewById(ViewIds.uid);
        if (uid != null && validateField(uid)) {
            pendingRequest.setUid(uid.getText().toString());
        } else {
            valid = false;
        }

        EditText pwd = (EditText) rootView.findViewById(ViewIds.pwd);
        if (pwd != null && validateField(pwd)) {
            pendingRequest.setPassword(pwd.getText().toString());
        } else {
            valid = false;
        }

        if (valid) {
            // An existing dialog is reshown; otherwise one is created with this fragment as its
            // cancel listener, so cancelling the dialog cancels the request.
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } else {
                loadingDialog = ProgressDialog.show(getActivity(),
                        "", getString(StringResources.loading), true, true, this);
            }
            pendingRequest.start();
        }
        return valid;
    }

    /**
     * Returns true for any view other than uid and pwd; on failure it sets an inline error on the
     * field.
     */
    private boolean validateField(TextView field) {
        boolean valid = true;
        int id = field.getId();
        if (id == ViewIds.uid) {
            String enable_non_email_uid =
                AlertSkinConfig.getInstance().getString("enable_non_email_uid");
            // Only the exact value "0" requires the uid to match Android's email pattern; any
            // other value, including a missing one, only requires non-empty text.
            if ("0".equals(enable_non_email_uid)) {
                if (!Patterns.EMAIL_ADDRESS.matcher(field.getText().toString()).matches()) {
                    field.setError(getString(StringResources.invalid_email_format));
                    valid = false;
                }
            } else {
                String uid = field.getText().toString();
                if (uid.length() == 0) {
                    field.setError(getString(StringResources.textfield_required));
                    valid = false;
                }
            }
        } else if (id == ViewIds.pwd) {
            String pwd = field.getText().toString();
            if (pwd.length() == 0) {
                field.setError(getString(StringResources.textfield_required));
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.forgot_password) {
            FragmentNavigator.showFragment(getActivity(), android.R.id.content,
                    ForgotPasswordFragment.class, null, false, true, ForgotPasswordFragment.class.getName());
        } else if (id == ViewIds.sign_in_btn) {
            // Taps while a request is pending are ignored, so repeated taps cannot start a second
            // login.
            if (pendingRequest == null) {
                if (!submitLogin()) {
                    // submitLogin assigns the request before validating, so a failed form must
                    // clear it here or every later tap would be ignored.
                    pendingRequest = null;
                    Toast.makeText(getActivity(), StringResources.form_validation_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Does nothing when no user info is stored. A user with a blank loyalty id is sent to
     * NextStepFragment with their email, unless loyalty creation is disabled; everyone else goes
     * through LoginSuccessRunnable.
     */
    private void navigateAfterLogin() {
        if (AppStateManager.getInstance().getUserInfo() != null) {
            
        	if (TextHelper.isBlank(AppStateManager.getInstance().getUserInfo().getLoyaltyId())
        	    && !loyaltyCreationDisabled) {
        		
				Bundle bundle = new Bundle();
				bundle.putString("email", AppStateManager.getInstance().getUserInfo().getEmail());

				getActivity().runOnUiThread(new ShowNextStepRunnable(this,bundle));
			} else {
			    getActivity().runOnUiThread(new LoginSuccessRunnable(this));
			}
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        String disableLiyaltyCreation = AlertSkinConfig.getInstance().getString(
            "loyalty/disable_loyalty_creation");
        // Only the exact string "1" disables loyalty creation; a missing value leaves it enabled.
        loyaltyCreationDisabled = "1".equals(disableLiyaltyCreation);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        rootView = inflater.inflate(Layout2.native_login, container, false);
        // Consume user's touch. Otherwise, user's touch on rootview will be received by view behind the fragment.
        rootView.setOnTouchListener(new ConsumeTouchListener(this));

        TitleBar titleBar = new TitleBar(rootView.findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle(getString(StringResources.sign_in));
        // The home button cancels any pending login, hides the keyboard and flushes fragments.
        titleBar.setHomeClickListener(new DismissKeyboardListener(this));

        View forgotPasswordView = rootView.findViewById(ViewIds.forgot_password);
        if (forgotPasswordView != null) {
            forgotPasswordView.setOnClickListener(this);
        }

        // Both fields validate when they lose focus, so errors show before the user taps sign in.
        View uidView = rootView.findViewById(ViewIds.uid);
        uidView.setOnFocusChangeListener(this );

        View pwdView = rootView.findViewById(ViewIds.pwd);
        pwdView.setOnFocusChangeListener(this );

        View loginButtonView = rootView.findViewById(ViewIds.sign_in_btn);
        loginButtonView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The EditText cast holds because only the uid and pwd views register this listener.
        if (!hasFocus) {
            validateField((EditText) view);
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception e) {
        // Clearing the request first re-enables the sign-in button; the error toast is built and
        // shown through runOnUiThread.
        pendingRequest = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        getActivity().runOnUiThread(new ShowErrorRunnable(this,e));
    }

    @Override
    public void onPause() {
        // Cancelling and clearing before super.onPause means the screen comes back with no pending
        // request and sign-in enabled.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        super.onPause();
    }

    private void navigateToHome() {
        getActivity().runOnUiThread(new NotifyFragmentRunnable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        View indicator = null;
        // Guards both a missing root view and a layout without the offline indicator; the
        // indicator is visible only while the network is unavailable.
        if (rootView != null) {
            indicator = rootView.findViewById(ViewIds.offline_indicator);
        }
        if (indicator != null) {
            indicator.setVisibility(AppStateManager.getInstance().isNetworkAvailable()
                    ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object obj) {
        // Example: inside LoginActivity or UpgradeSessionActivity the loyalty check in
        // navigateAfterLogin runs; inside any other activity NotifyFragmentRunnable returns to the
        // stream fragment.
        pendingRequest = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (getActivity() instanceof LoginActivity
                || getActivity() instanceof UpgradeSessionActivity) {
            navigateAfterLogin();
        } else {
            navigateToHome();
        }
    }
}
