/*
 * Shared base for loyalty screens that create or link a loyalty account through a membership
 * request and refresh the user profile through a separate fetch task. The create and link buttons
 * validate through the subclass. startRequest then builds one MembershipRequest, lets the subclass
 * fill it in performCreateAccount or performLinkAccount, and starts it with this fragment as
 * callback. onSuccess and onFailure dismiss the dialog, drop the finished task field and post a
 * Runnable that leaves the screen or shows errors. The task fields are shared with those Runnables
 * and listeners.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.UserInfo;
import com.elririo.services.MembershipRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserProfileFetchTask;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.ProductScannerActivity;
import com.elririo.ui.view.EditTextWithFont;
import com.elririo.utils.DigitsOnlyFilter;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;

/**
 * The Fragment that handles loyalty account related actions
 * 
 */
public abstract class LoyaltyAccountFragment extends Fragment implements
        DialogInterface.OnCancelListener, View.OnClickListener, View.OnFocusChangeListener, ServiceCallback,
        FragmentOpener {

    /**
     * A way to turn off loyalty account creation through the configuration.
     */
    protected boolean isLoyaltyCreationDisabled;
    /**
     * The membership request in flight, or null. startRequest sets it, and success, failure,
     * dialog cancel and pause clear it.
     */
    protected MembershipRequest linkAccountTask;

    protected ProgressDialog progressDialog;
    protected TitleBar titleBar;
    /**
     * Built by createZipCodeField; it may stay null, which clearErrors allows for.
     */
    protected EditText zipCodeInput;

    /**
     * Receives scanned codes in onActivityResult, and is the field the error handler shakes for
     * customer ID errors.
     */
    protected EditTextWithFont loyaltyIdInput;
    /**
     * Snapshot of the stored user taken in onCreate; CreateAccountSuccessRunnable reads its member
     * ID.
     */
    protected UserInfo userInfo;
    protected View rootView;

    /**
     * Read from the "show skip button" argument in onCreate and used by setupTitleBar.
     */
    protected boolean showSkipButton;
    protected boolean isRequestPending;
    /**
     * When true, a create-account click opens CreateLoyaltyFragment2 instead of sending the
     * request here.
     */
    protected boolean showInContainer;
    protected boolean isReadOnly;
    protected View skipButton;
    protected String lastInput;
    /**
     * The profile fetch started by startCreateAccount, or null once it has finished.
     */
    protected UserProfileFetchTask createAccountTask;

    public LoyaltyAccountFragment() {
        super();
        // Only the exact config value "1" disables creation; a missing or different value leaves
        // it enabled.
        String disableLoyaltyCreation = AlertSkinConfig.getInstance().getString("loyalty/disable_loyalty_creation");
        isLoyaltyCreationDisabled = "1".equals(disableLoyaltyCreation);
    }

    private long getLoyaltyIdLength() {
        // Returns -1 when unset, and validateField checks the length only when this value is
        // positive.
        return AlertSkinConfig.getInstance().getLong("loyalty/loyalty_id_length", -1);
    }

    final void startCreateAccount() {
        // Any earlier fetch is cancelled before the field is replaced, so createAccountTask always
        // holds the newest fetch.
        if (createAccountTask != null) {
            createAccountTask.cancel();
        }

        createAccountTask = ServiceFactory.getInstance().createUserProfileFetchTask();
        // The task forces a refresh, so its result comes from the server, not the cache.
        createAccountTask.setForceRefresh(true);
        ((BaseHttpService) createAccountTask).setCallback(LoyaltyAccountFragment.this);
        createAccountTask.start();

        // The title bar spinner is hidden again by the success or failure Runnable posted from the
        // callbacks.
        titleBar.showProgress();
    }

    /**
     * Clears any error produced on any input field on the screen.
     */
    final void clearErrors() {
        if (zipCodeInput != null) {
            zipCodeInput.setError(null);
        }

        // Both fields are looked up by id and null-checked, so a layout without an email or
        // loyalty ID field is skipped. rootView must already be set by onCreateView.
        EditText emailInputRaw = (EditText) rootView.findViewById(ViewIds.email);
        if (emailInputRaw != null) {
            emailInputRaw.setError(null);
        }

        EditText loyaltyIdInputRaw = (EditText) rootView.findViewById(ViewIds.loyalty_id);
        if (loyaltyIdInputRaw != null) {
            loyaltyIdInputRaw.setError(null);
        }
    }

    /**
     * Converts density-independent pixels to whole pixels by truncation; for example, 40 dp at
     * density 2.0 gives 80.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        // The window token comes from the focused view, so when nothing has focus the keyboard is
        // left as it is.
        if (imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void openFragment(Fragment fragment, Bundle savedInstanceState) {
        // Implements FragmentOpener by starting a create-account membership request with the given
        // state; the fragment argument is not used.
        startRequest(true, savedInstanceState);
    }

    protected void setupTitleBar(View parentView) {
        titleBar = new TitleBar(parentView);
        titleBar.setContentMode(TitleBar.CONTENT_TITLE);
        titleBar.setTitle(getString(StringResources.loyalty));
        titleBar.setHomeClickListener(new NavigateBackListener(this));

        // Without the skip flag, the bar gets a skip button wired to onClick and the sign up
        // title. With the flag, it gets a refresh button that starts a profile fetch.
        if (!showSkipButton) {
            skipButton = titleBar.addTitleButton(getActivity(),
                    getString(StringResources.skip), -1, this, 1);
            titleBar.setTitle(getString(StringResources.sign_up));
        } else {
            titleBar.addOrUpdateButton(getActivity(),
                    getString(StringResources.refresh), Drawable2.refresh,
                    new RefreshClickListener(this), 3, false);
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        // The dialog is dismissed here directly, before the UI work is posted, for either request
        // type.
        dismissProgress();

        if (request instanceof MembershipRequest) {
            // Clearing the field first keeps onPause and onCancel from cancelling a request that
            // has already ended.
            linkAccountTask = null;
            // Toasts and view changes go through runOnUiThread, which runs the Runnable at once if
            // this is already the main thread.
            getActivity().runOnUiThread(new LinkAccountErrorRunnable(this, exception));
        } else if (request instanceof UserProfileFetchTask) {
            createAccountTask = null;
            getActivity().runOnUiThread(new HideTitleBarProgressRunnable(this));
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        dismissProgress();

        if (request instanceof MembershipRequest) {
            linkAccountTask = null;
            // Everything went fine, the response will not be of any use to us
            getActivity().runOnUiThread(new LinkAccountSuccessRunnable(this));
        } else if (request instanceof UserProfileFetchTask) {
            createAccountTask = null;
            // After a profile fetch, the Runnable hides the title bar spinner. If the user has a
            // non-blank member ID, it also replaces this screen through the activity.
            getActivity().runOnUiThread(new CreateAccountSuccessRunnable(this));
        }
    }

    /**
     * Subclasses fill the create-account request here before startRequest sends it.
     */
    abstract void performCreateAccount(MembershipRequest task, Bundle savedInstanceState);

    protected void startRequest(boolean isCreateAccount, Bundle savedInstanceState) {
        // The dialog is cancelable and uses this fragment as its cancel listener, so backing out
        // of the dialog cancels the request.
        showProgress();

        if (linkAccountTask != null) {
            linkAccountTask.cancel();
        }

        linkAccountTask = ServiceFactory.getInstance().createMembershipRequest();
        // The request forces a refresh; the subclass fills it in performCreateAccount or
        // performLinkAccount, and start() then sends it.
        linkAccountTask.setForceRefresh(true);
        ((BaseHttpService) linkAccountTask).setCallback(LoyaltyAccountFragment.this);
        // The callback is set before the subclass fills the request and before start, so any
        // result reaches onSuccess or onFailure.
        if (isCreateAccount) {
            performCreateAccount(linkAccountTask, savedInstanceState);
        } else {
            performLinkAccount(linkAccountTask, savedInstanceState);
        }
        linkAccountTask.start();
    }

    /**
     * Validates if the specified field is valid according to given constraints.
     * 
     * @param textField The field to be validated
     * @param shake If the field contains an invalid value, show an error on it
     * @return <code>true</code> if the field is valid.
     */
    protected boolean validateField(TextView textField, boolean shake) {
        int validationId = textField.getId();

        if (validationId == ViewIds.loyalty_id) {
            // The digit check trims the text, but the length check counts the raw text. With a
            // configured length of 8, for example, 1234567 fails and 12345678 passes.
            if (!textField.getText().toString().trim().matches("[0-9]+")
                    || (0 < getLoyaltyIdLength() && textField.getText().toString().length() != getLoyaltyIdLength())) {

                // shake only controls whether the error text is set; no animation runs here.
                if (shake) {
                    textField.setError(getString(StringResources.invalid));
                }

                return false;
            }
        } else if (validationId == ViewIds.email) {
            if (!Patterns.EMAIL_ADDRESS.matcher(textField.getText().toString().trim()).matches()) {
                if (shake) {
                    textField.setError(getString(StringResources.invalid_email_format));
                }

                return false;
            }
        }

        // Fields other than loyalty ID and email always pass, and a passing field has any earlier
        // error cleared.
        textField.setError(null);
        return true;
    }

    /**
     * Validate every single field contained on the view.
     * 
     * @param isCreateAccount whether the create account form is validated
     * @param shakeInvalidFields whether invalid fields are flagged
     * @return <code>true</code> if all fields have valid data.
     */
    protected abstract boolean validateForm(boolean isCreateAccount, boolean shakeInvalidFields);

    protected void showProgress() {
        // Reuses the existing dialog rather than creating a second one.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(StringResources.please_wait), true, true, this);
        }
    }

    protected void shakeView(View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                AnimationResources.shake);
        view.startAnimation(animation);
        // Focus moves to the shaken view, so typing goes straight into the field that needs
        // correcting.
        view.requestFocus();
    }

    /**
     * Subclasses fill the link-account request here before startRequest sends it.
     */
    abstract void performLinkAccount(MembershipRequest task, Bundle savedInstanceState);

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected EditText createZipCodeField() {
        EditText zipCode = new EditText(getActivity());
        zipCode.setId(ViewIds.zip_code);
        zipCode.setHint(StringResources.zip_code);
        zipCode.setPadding(dpToPx(5), 0, dpToPx(5), 0);
        zipCode.setSingleLine();
        zipCode.setTextColor(getResources().getColor(Colors.text_secondary));
        zipCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Uses a numeric keyboard, and DigitsOnlyFilter plus a 5-character LengthFilter limit what
        // can be entered.
        zipCode.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        zipCode.setGravity(Gravity.CENTER_VERTICAL);
        zipCode.setFilters(new InputFilter[] {
                new DigitsOnlyFilter(),
                new InputFilter.LengthFilter(5)
        });

        // Full width and 40 dp high, with 5 dp side margins and 10 dp below.
        LinearLayout.LayoutParams zipCodeLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(40));
        zipCodeLayoutParams.setMargins(dpToPx(5), 0, dpToPx(5), dpToPx(10));
        zipCode.setLayoutParams(zipCodeLayoutParams);
        return zipCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 matches the scanner started in onClick. A non-blank scanned value in the
        // "res" extra replaces the loyalty ID text.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = (String) intent.getExtras().get("res");

                if (TextHelper.isNotBlank(contents)) {
                    loyaltyIdInput.setText(contents);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog aborts the membership request, but a running profile
        // fetch is not touched.
        if (linkAccountTask != null) {
            linkAccountTask.cancel();
            linkAccountTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // The scanner needs a camera, so a device without one gets a toast instead.
        if (vId == ViewIds.scan_loyalty_code) {
            if (getActivity().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA)) {
                Intent i = new Intent(getActivity(), ProductScannerActivity.class);
                startActivityForResult(i, 0);
            } else {
                Toast.makeText(getActivity(),
                        getString(StringResources.no_back_camera),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (skipButton != null && vId == skipButton.getId()) {
            // Skipping removes this fragment and clears the back stack. The activity must
            // implement FragmentOpener, and it then opens the next screen.
            FragmentNavigator.removeFragment(getActivity(), this, false, false);
            FragmentNavigator.clearBackStack(getActivity());
            ((FragmentOpener) getActivity()).openFragment(this, null);
        } else if (vId == ViewIds.create_account_btn) {
            // Both form buttons validate with flagging on, so invalid fields show errors and no
            // request is sent.
            if (validateForm(true, true)) {
                hideKeyboard();

                if (!showInContainer) {
                    startRequest(true, null);
                } else {
                    Bundle args = new Bundle();
                    // The next fragment gets this concrete subclass's class name under the "name"
                    // key.
                    args.putString("name", getClass().getName());
                    FragmentNavigator.showFragment(getActivity(), android.R.id.content,
                            CreateLoyaltyFragment2.class, args, false, true, null);
                }
            }
        } else if (vId == ViewIds.link_account_btn) {
            if (validateForm(false, true)) {
                startRequest(false, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, the flag keeps its false default.
            showSkipButton = args.getBoolean("show skip button", false);
        }

        userInfo = AppStateManager.getInstance().getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(Layout2.empty_loyalty_card, container, false);

        if (isLoyaltyCreationDisabled) {
            // With creation disabled, the create and link sections and the create button are
            // hidden, and the empty text shows the not-available message.
            rootView.findViewById(ViewIds.create_loyalty_layout).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.create_account_btn).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.link_loyalty_layout).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(ViewIds.empty_text)).setText(StringResources.loyalty_not_available);
        }

        // setupTitleBar must run after onCreate has read showSkipButton.
        setupTitleBar(rootView.findViewById(ViewIds.unify_title_bar));
        return rootView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Validation runs when a field loses focus. The view is cast to EditText, so this
            // listener works only on EditText fields.
            validateField((EditText) v, true);
        }
    }

    @Override
    public void onPause() {
        // Only the membership request is cancelled on pause; a profile fetch keeps this fragment
        // as its callback.
        if (linkAccountTask != null) {
            linkAccountTask.cancel();
            linkAccountTask = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The offline indicator is refreshed on each resume from the current network state, and it
        // may be absent from the layout.
        View offlineIndicator = null;
        if (rootView != null) {
            offlineIndicator = rootView.findViewById(ViewIds.offline_indicator);
        }
        if (offlineIndicator != null) {
            offlineIndicator.setVisibility(AppStateManager.getInstance().isNetworkAvailable() ? View.GONE : View.VISIBLE);
        }
    }

}
