/*
 * Shows an account form with two groups: email and zip for users without a card, and email, zip
 * and loyalty id for users with one. updateFieldState enables only the group that holds text, or
 * both when all fields are empty. onCreate requests a custom title, loads the layout, builds the
 * title bar with a skip button and binds the fields with their text watchers. The scan button
 * opens ProductScannerActivity with request code 1 when the device has a camera, and
 * onActivityResult writes the returned "res" value into the loyalty id field.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.ToolbarItem;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

/**
 * Activity used to create a user account
 */
public class CreateAccountActivity extends BaseAlertActivity implements View.OnClickListener, ServiceCallback {

    private EditText emailField;
    private EditText zipField;

    private EditText emailWithCardField;
    private EditText zipWithCardField;

    /**
     * Found by the same ViewIds.loyalty_id as loyaltyIdField, so both refer to one view; this
     * reference receives the scan result.
     */
    private EditText loyaltyCodeInput;

    private EditText loyaltyIdField;

    private TitleBar titleBar;
    private View skipButton;

    private View scanButton;

    /**
     * Passed to addTitleButton along with the skip button.
     */
    private final int mode = 1;

    public void submitAccountInformation(View v) {

    }

    /**
     * Must run after setContentView; a view missing from the layout makes the
     * addTextChangedListener calls throw NullPointerException.
     */
    private void bindViews() {
        emailField = (EditText) findViewById(ViewIds.email_address);
        zipField = (EditText) findViewById(ViewIds.zip_code);

        emailWithCardField = (EditText) findViewById(ViewIds.email_address_with_a_card);
        zipWithCardField = (EditText) findViewById(ViewIds.zip_code_with_a_card);

        loyaltyIdField = (EditText) findViewById(ViewIds.loyalty_id);

        //Add input validation
        emailField.addTextChangedListener(new CreateAccountTextWatcher(this));
        zipField.addTextChangedListener(new CreateAccountNameWatcher(this));
        emailWithCardField.addTextChangedListener(new CreateAccountEmailWatcher(this));
        zipWithCardField.addTextChangedListener(new CreateAccountPhoneWatcher(this));
        loyaltyIdField.addTextChangedListener(new CreateAccountTextWatcher(this));
    }

    private void setBasicFieldsEnabled(boolean isEnabled) {
        if (emailField != null) {
            emailField.setEnabled(isEnabled);
        }
        if (zipField != null) {
            zipField.setEnabled(isEnabled);
        }
    }

    private void setupTitleBar() {
        // setFeatureInt works only because onCreate requested FEATURE_CUSTOM_TITLE before
        // setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View titleBarLayout = findViewById(ViewIds.unify_title_bar);
        this.titleBar = new TitleBar(titleBarLayout);
        this.titleBar.setTitle(TextHelper.getAppString(StringResources.account));
        this.skipButton = this.titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.skip), ToolbarItem.defaultValue, this, mode);
        this.titleBar.addToRight(new CreateAccountBackClickListener(this));
    }

    private void setCardFieldsEnabled(boolean isEnabled) {
        if (emailWithCardField != null) {
            emailWithCardField.setEnabled(isEnabled);
        }
        if (zipWithCardField != null) {
            zipWithCardField.setEnabled(isEnabled);
        }
        if (loyaltyIdField != null) {
            loyaltyIdField.setEnabled(isEnabled);
        }
        if (scanButton != null) {
            scanButton.setClickable(isEnabled);
        }
    }

    /**
     * With all five fields empty, both groups are enabled. When email or zip holds text, the basic
     * group stays enabled and the card group is disabled; for example a zip of "12345" locks the
     * card fields. When only card fields hold text, the basic group is disabled.
     */
    final void updateFieldState() {
        // Reads every field, so bindViews must have run first or this throws NullPointerException.
        String emailValue = emailField.getText().toString();
        String zipValue = zipField.getText().toString();

        String emailWithCardValue = emailWithCardField.getText().toString();
        String zipWithCardValue = zipWithCardField.getText().toString();

        String loyaltyIdValue = loyaltyIdField.getText().toString();

        if (TextHelper.isEmpty(emailValue) && TextHelper.isEmpty(zipValue) && TextHelper.isEmpty(emailWithCardValue) && TextHelper.isEmpty(zipWithCardValue) && TextHelper.isEmpty(loyaltyIdValue)) {
            setBasicFieldsEnabled(true);
            setCardFieldsEnabled(true);
        } else if (TextHelper.isEmpty(emailValue) && TextHelper.isEmpty(zipValue)) {
            if (TextHelper.isEmpty(emailWithCardValue) && TextHelper.isEmpty(zipWithCardValue) && TextHelper.isEmpty(loyaltyIdValue)) {
                return;
            }

            setBasicFieldsEnabled(false);
            setCardFieldsEnabled(true);
        } else {
            setBasicFieldsEnabled(true);
            setCardFieldsEnabled(false);
        }
    }


    @Override
    public void onFailure(final ServiceRequest request, final Exception error) {
    }

    @Override
    public void onSuccess(final ServiceRequest request, final Object result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
        // Request code 1 matches the scan started in onClick; a RESULT_OK intent without extras
        // would throw NullPointerException.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            String res = (String) intent.getExtras().get("res");
            if (TextHelper.isNotEmpty(res) && loyaltyCodeInput != null) {
                loyaltyCodeInput.setText(res);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == ViewIds.scan_loyalty_code) {
            // Scan the loyalty code with the camera
            PackageManager pm = getPackageManager();

            // Without a camera feature a short toast is shown instead of starting the scanner.
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Intent intent = new Intent(getApplicationContext(), ProductScannerActivity.class);
                startActivityForResult(intent, 1);
            } else {
                Toast toast = Toast.makeText(this, TextHelper.getAppString(StringResources.no_back_camera), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if (v.getId() == ViewIds.purchase_button) {

        } else if (v.getId() == skipButton.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.create_account);

        this.loyaltyCodeInput = (EditText) findViewById(ViewIds.loyalty_id);
        TextView textView = (TextView)findViewById(ViewIds.create_account_text);
        textView.setText(TextHelper.getAppString(StringResources.purchase_email_message));

        textView = (TextView)findViewById(ViewIds.link_card_text);
        textView.setText(TextHelper.getAppString(StringResources.hint_message_for_link_card));

        scanButton = findViewById(ViewIds.scan_loyalty_code);
        scanButton.setOnClickListener(this);
        scanButton.setClickable(true);

        // The title bar is set up before bindViews, and both depend on the create_account layout
        // being loaded.
        setupTitleBar();
        bindViews();
    }
}
