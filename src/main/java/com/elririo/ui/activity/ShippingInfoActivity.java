/*
 * Edits a shipping address in an AddressView. Saving first validates the view. An invalid field is
 * flagged with a message, red text, a shake and focus. A valid address starts an update or add
 * ShippingAddressService, chosen by whether the "objectID" extra is non-blank, behind a progress
 * dialog. Service callbacks run result or error runnables on the UI thread. The copy checkbox,
 * whose listener is ShippingInfoCheckedListener, is shown only when the user has a credit card,
 * and fillFromPaymentMethod copies such a card's billing address into the view.
 */
package com.elririo.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.UserInfo;
import com.elririo.model.shop.Address;
import com.elririo.model.shop.CreditCard;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.ShippingAddressService;
import com.elririo.services.ShippingAddressService.Action;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.AddressView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

public class ShippingInfoActivity extends BaseActivity implements ServiceCallback {

    // /////////////////////////////////////
    // Member Variables
    // /////////////////////////////////////
    ShippingAddressService shippingService;

    private CheckBox copyCheckBox;
    private AddressView addressView;
    /**
     * Created in saveAddress; dismissDialog accepts null, so it can be dismissed before any save
     * has started.
     */
    ProgressDialog progressDialog;



    private void setupTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        final View titleBar = this.findViewById(ViewIds.unify_title_bar);
        final TitleBar title = new TitleBar(titleBar);
        title.setTitle(TextHelper.getAppString(StringResources.shipping_addresses));
        title.setHomeClickListener(new ShippingInfoCloseListener(this));
        title.addTitleButton(this,TextHelper.getAppString(StringResources.save),0, new ShippingInfoSaveListener(this),1);
    }

    private void saveAddress() {

        // The progress dialog is shown before the request starts and stays up until a callback
        // runnable handles it.
        this.progressDialog = ProgressDialog.show(this, "", TextHelper.getAppString(StringResources.saving_content));
        // A non-blank "objectID" means an existing address is being edited, so the update service
        // is used; otherwise a new address is added.
        if (TextHelper.isNotBlank(this.getIntent().getStringExtra("objectID"))) {
            shippingService = ServiceFactory.getInstance().createUpdateAddressService();
        } else {
            shippingService = ServiceFactory.getInstance().createAddAddressService();
        }

        // The address is read from the view at save time, after validateAndSave has checked it.
        shippingService.setAddress(this.addressView.getAddress());
        shippingService.setCallback(ShippingInfoActivity.this);
        shippingService.start();
    }



    /**
     * Prefers the selected payment method if it is a credit card, otherwise the first credit card
     * in the list. For example, with a non-card selected and methods [other, cardA, cardB],
     * cardA's billing address is used. With no card, the view is left unchanged.
     */
    final void fillFromPaymentMethod() {
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        if (userInfo.getPaymentMethods() != null || userInfo.getSelectedPaymentMethod() != null) {
            if (userInfo.getSelectedPaymentMethod() != null) {
                PaymentMethod method = userInfo.getSelectedPaymentMethod();
                if (method.getType() == PaymentMethod.Type.CreditCard) {
                    this.addressView.setupViewWithAddress(((CreditCard) method).getBillingAddress());
                    return;
                }
            }
            for (PaymentMethod method : userInfo.getPaymentMethods()) {
                if (method.getType() == PaymentMethod.Type.CreditCard) {
                    this.addressView.setupViewWithAddress(((CreditCard) method).getBillingAddress());
                    return;
                }
            }
        }
    }

    /**
     * Same search order as fillFromPaymentMethod, returning only whether a credit card was found.
     */
    private boolean hasCreditCard() {
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        if (userInfo.getPaymentMethods() != null || userInfo.getSelectedPaymentMethod() != null) {
            if (userInfo.getSelectedPaymentMethod() != null) {
                PaymentMethod method = userInfo.getSelectedPaymentMethod();
                if (method.getType() == PaymentMethod.Type.CreditCard) {
                    return true;
                }
            }
            for (PaymentMethod method : userInfo.getPaymentMethods()) {
                if (method.getType() == PaymentMethod.Type.CreditCard) {
                    return true;
                }
            }
        }
        return false;
    }

    // /////////////////////////////////////
    // Respond to actions
    // /////////////////////////////////////
    protected void validateAndSave() {
        // Only a valid address is saved; otherwise the first invalid field reported by the view is
        // flagged.
        if (this.addressView.isValid()) {
            saveAddress();
        } else {
            String msg = "";
            // The invalid_x pattern is filled with the field's label: an EditText's hint or a
            // Spinner's selected item. A field hinted "City" thus yields invalid_x formatted with
            // "City".
            String msgformatRule = TextHelper.getAppString( StringResources.invalid_x );
            android.view.View view = this.addressView.getInvalidFieldView();
            if (view instanceof EditText) {
                // The text is cleared so the red hint shows in place of the rejected input.
                msg += ((EditText) view).getHint();
                ((EditText) view).setText("");
                ((EditText) view).setHintTextColor(Color.RED);
            }
            if (view instanceof Spinner) {
                msg += ((Spinner) view).getSelectedItem().toString();
                ((TextView) ((Spinner) view).getSelectedView()).setTextColor(Color.RED);
            }
            
            Toast.makeText(getApplicationContext(), TextHelper.formatMessage(msgformatRule, msg), Toast.LENGTH_SHORT).show();
            // The shake animation and focus move the user to the field named in the toast.
            view.startAnimation(AnimationUtils.loadAnimation(this, AnimationResources.shake));
            view.requestFocus();
        }
    }


    protected void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        // Unlike onSuccess, the service reference is not cleared here.
        this.runOnUiThread(new ShippingAddressErrorRunnable(this));
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        // The action is read before the field is cleared, because the runnable needs to know
        // whether this was an add or an update.
        Action action = shippingService.getAction();
        shippingService = null;
        this.runOnUiThread(new ShippingAddressResultRunnable(this, action, result));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.activity_shipping_info);
        setupTitleBar();

        this.copyCheckBox = (CheckBox) this.findViewById(ViewIds.copy);
        View splitLine = this.findViewById(ViewIds.copy_split);
        // The copy option and its divider appear only when a credit card exists whose billing
        // address could be copied.
        if (this.hasCreditCard()) {
            this.copyCheckBox.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
        } else {
            this.copyCheckBox.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        }

        copyCheckBox.setOnCheckedChangeListener(new ShippingInfoCheckedListener(this));
        this.addressView = (AddressView) this.findViewById(ViewIds.address);
        // Looks up the address to edit by the "objectID" extra, which is absent when adding a new
        // address.
        Address address = CheckoutInfoSelectActivity.findAddress(this.getIntent().getStringExtra("objectID"));
        this.addressView.bind(address, 1);
    }
}
