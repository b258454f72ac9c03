/*
 * Links a signed-in user's store membership. A ViewAnimator shows an entry form (child 0) when the
 * user has no member ID, or a card with name, ID and barcode (child 1) when one exists. Guests are
 * sent to UpgradeSessionActivity first, and the views are built only if it returns RESULT_OK.
 * Submitting checks the zip code and email, then starts a MembershipRequest with this activity as
 * callback, whose outcome is handed to runnables on the UI thread. The request is cancelled when
 * its progress dialog is cancelled or the activity stops.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.elririo.model.UserInfo;
import com.elririo.services.BaseHttpService;
import com.elririo.services.MembershipRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.DigitsOnlyFilter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.regex.Pattern;

public class LinkAccountActivity extends BaseAlertActivity implements DialogInterface.OnCancelListener, View.OnClickListener, ServiceCallback {

    protected TitleBar titleBar;

    ViewAnimator viewAnimator;

    EditText customerIdInput;

    EditText zipCodeInput;

    EditText emailInput;

    TextView customerIdNumberView;

    TextView nameView;

    LoaderImageView barcodeView;

    /**
     * Built once on the first barcode tap and reused after that.
     */
    private ImageView popupBarcodeView;

    private Button linkButton;

    UserInfo userInfo;

    private InputMethodManager inputMethodManager;
    ProgressDialog progressDialog;
    /**
     * Non-null from submit until cancel or stop; both cancel paths clear it.
     */
    MembershipRequest linkTask;
    /**
     * Keeps a second barcode tap from reopening a popup that is already showing.
     */
    private boolean popupShown = false;

    private void setupTitleBar() {
        // The custom title exists only outside a BaseAlertTabActivity, mirroring the feature
        // request in onCreate; inside one, titleBar stays null.
        if (!(getParent() instanceof BaseAlertTabActivity)) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
            View titleBarView = findViewById(ViewIds.unify_title_bar);
            titleBar = new TitleBar(titleBarView);
            titleBar.setTitle(getResources().getString(StringResources.link_account));
            titleBar.setHomeClickListener(new LinkAccountBackClickListener(this));
        }
    }

    void shakeView(View view) {
        Animation shake =
            AnimationUtils.loadAnimation(this, AnimationResources.shake);
        view.startAnimation(shake);
        // Focus moves to the rejected field so the user can correct it.
        view.requestFocus();
    }

    private void showBarcodePopup(LoaderImageView clickedImage) {
        // Does nothing until the barcode image has loaded. The rotated copy is added to the card
        // child (index 1) only on first use.
        if (clickedImage != null && clickedImage.getImage() != null) {
            if (popupBarcodeView == null) {
                popupBarcodeView = createPopupImage(clickedImage);
                ((ViewGroup) viewAnimator.getChildAt(1)).addView(popupBarcodeView);
            }
            showPopup();
        }
    }

    private boolean isValidEmail(CharSequence target) {
        // Patterns.EMAIL_ADDRESS exists only from API 8, so older devices use an inline pattern of
        // local part, "@" and one or more dotted labels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return Pattern.compile(
                "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+").matcher(target).matches();
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private ImageView createPopupImage(LoaderImageView clickedImage) {
        // The popup shows a copy of the barcode bitmap rotated by 270 degrees on a white
        // background that fills its parent.
        Bitmap bitmap = BitmapUtils.rotateBitmap(clickedImage.getImage(), 270);

        ImageView popupImage = new ImageView(this);
        popupImage.setImageBitmap(bitmap);
        popupImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        popupImage.setBackgroundColor(Color.WHITE);

        popupImage.setOnClickListener(new LinkAccountSubmitClickListener(this));
        return popupImage;
    }

    private void openUpgradeSession() {
        Intent upgradePage =  new Intent(this, UpgradeSessionActivity.class);
        // Request code 1 is matched in onActivityResult, where anything but RESULT_OK finishes
        // this activity.
        startActivityForResult(upgradePage, 1);
    }

    private void initViews() {
        viewAnimator = (ViewAnimator) findViewById(ViewIds.view_animator);
        customerIdInput = (EditText) findViewById(ViewIds.customer_id);
        // Digits only for the customer ID. The zip field also caps input at 5 characters, and
        // together with the length check on submit this means exactly five digits.
        customerIdInput.setFilters(new InputFilter[] { new DigitsOnlyFilter() });
        zipCodeInput = (EditText) findViewById(ViewIds.zip_code);
        zipCodeInput.setFilters(new InputFilter[] { new DigitsOnlyFilter(), new InputFilter.LengthFilter(5) });
        emailInput = (EditText) findViewById(ViewIds.email);
        findViewById(ViewIds.more_info).setOnClickListener(this);
        findViewById(ViewIds.scan_button).setOnClickListener(this);
        linkButton = (Button) findViewById(ViewIds.link_account_button);
        linkButton.setOnClickListener(this);

        nameView = (TextView) findViewById(ViewIds.name);
        customerIdNumberView = (TextView) findViewById(ViewIds.customer_id_number);
        barcodeView = (LoaderImageView) findViewById(ViewIds.customer_id_barcode);
        barcodeView.setImageLoadDelegate(new LinkAccountReadyCallback(this));

        // Reads the current user again and calls getMemberID without a null check, so this may run
        // only once a non-guest user is present.
        userInfo = AppStateManager.getInstance().getUserInfo();
        String storeCustomerId = userInfo.getMemberID();

        if (TextHelper.isBlank(storeCustomerId)) {
            if (TextHelper.isNotBlank(userInfo.getEmail())) {
                emailInput.setText(userInfo.getEmail());
            }
            viewAnimator.setDisplayedChild(0);
        } else {
            nameView.setText(userInfo.getName());
            customerIdNumberView.setText(storeCustomerId);
            barcodeView.loadImage(userInfo.getBarcodeImage(), 0);
            viewAnimator.setDisplayedChild(1);
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void showPopup() {
        Animation popupOpen = AnimationUtils.loadAnimation(this, AnimationResources.popup_open);
        // setFillAfter keeps the popup in the animation's end state.
        popupOpen.setFillAfter(true);
        popupBarcodeView.setVisibility(View.VISIBLE);
        popupBarcodeView.startAnimation(popupOpen);
        popupShown = true;
    }

    /**
     * Works only after showPopup has created popupBarcodeView.
     */
    final void hidePopup() {
        Animation popupClose =  AnimationUtils.loadAnimation(this, AnimationResources.popup_close);
        popupBarcodeView.startAnimation(popupClose);
        popupBarcodeView.setVisibility(View.GONE);
        popupShown = false;
    }

    @Override
    public void onFailure(ServiceRequest task, Exception error) {
        // Both request callbacks pass their work to the UI thread through runnables.
        runOnUiThread(new LinkAccountErrorRunnable(this, task, error));
    }

    @Override
    public void onSuccess(ServiceRequest task, Object result) {
        runOnUiThread(new LinkAccountSuccessRunnable(this, task));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the scanner: a non-blank "res" extra fills the customer ID. Code 1 is the
        // upgrade flow: RESULT_OK builds the views, and anything else, including a cancel, closes
        // the activity.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String scanResult = (String) data.getExtras().get("res");
                if (TextHelper.isNotBlank(scanResult)) {
                    customerIdInput.setText(scanResult);
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                initViews();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When hosted, the parent handles back instead of this activity.
        if (getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the cancelable progress dialog from submit is dismissed by the user.
        if (linkTask != null) {
            linkTask.cancel();
            linkTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.more_info) {
            Intent helpIntent = new Intent(this, InlineBrowserActivity.class);
            helpIntent.putExtra("url", getString(StringResources.link_account_help_url));
            startActivity(helpIntent);
        } else if (id == ViewIds.scan_button) {
            PackageManager pm = getPackageManager();
            boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
            if (hasCamera) {
                Intent intent = new Intent(getApplicationContext(), ProductScannerActivity.class);
                startActivityForResult(intent, 0);
            } else {
                Toast.makeText(this, getString(StringResources.no_back_camera), Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.link_account_button) {
            // A zip code shorter than 5 digits is rejected before the email is checked. For
            // example, "1234" shakes the zip field and returns.
            if (zipCodeInput.getText().toString().length() < 5) {
                shakeView(zipCodeInput);
                Toast.makeText(this, StringResources.zip_code_5_digits, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isValidEmail(emailInput.getText())) {
                shakeView(emailInput);
                Toast.makeText(this, getString(StringResources.link_account_error_malformed_email), Toast.LENGTH_SHORT).show();
                return;
            }
            // The request carries the customer ID text as entered and is forced to refresh.
            linkTask = ServiceFactory.getInstance().createMembershipRequest();
            linkTask.setMembershipId(customerIdInput.getText().toString());
            linkTask.setZipcode(zipCodeInput.getText().toString());
            linkTask.setEmail(emailInput.getText().toString());
            linkTask.setForceRefresh(true);
            ((BaseHttpService) linkTask).setCallback(this);
            linkTask.start();
            // The dialog is shown right after the request starts and passes this activity as
            // cancel listener, which cancels linkTask.
            progressDialog = ProgressDialog.show(this, "", getResources().getString(StringResources.link_account_waiting), true, true, this);
        } else if (id == ViewIds.customer_id_barcode) {
            if (!popupShown) {
                showBarcodePopup((LoaderImageView) v);
            }
        }
        // Hides the keyboard after every click that gets this far; failed validation returns early
        // and leaves it open.
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title must be requested before setContentView; a tab host supplies its own
        // title.
        if (!(getParent() instanceof BaseAlertTabActivity)) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        setContentView(Layout2.link_account_layout);
        userInfo = AppStateManager.getInstance().getUserInfo();
        setupTitleBar();
        if (userInfo == null || userInfo.isGuest()) {
            Toast.makeText(this, StringResources.sign_in_first, Toast.LENGTH_SHORT).show();
            openUpgradeSession();
        } else {
            initViews();
        }
    }

    @Override
    protected void onStop() {
        // Cancels the pending request before the activity stops, so a late result does not arrive
        // for a hidden screen.
        if (linkTask != null) {
            linkTask.cancel();
            linkTask = null;
        }
        super.onStop();
    }

}
