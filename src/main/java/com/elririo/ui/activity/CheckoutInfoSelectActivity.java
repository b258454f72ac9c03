/*
 * Lets the user pick a shipping address, a payment method or a shipping method during checkout,
 * chosen by the PICK_TYPE extra (0, 1 or 2), and can return the chosen id to the caller. onCreate
 * reads the extras, builds the title bar and list, then loadList shows cached entries from
 * AppStateManager's user info and starts a service to fetch fresh ones; shipping methods are two
 * fixed strings with no request. A pick may make that entry the default, then either returns at
 * once or starts a service tied to the passed ShopOrder. Every service reports back through the
 * ResultListener methods at the end, which post runnables to the UI thread.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elririo.model.UserInfo;
import com.elririo.model.shop.Address;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.model.shop.ShopOrder;
import com.elririo.services.BaseHttpService;
import com.elririo.services.PaymentMethodService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.ShippingAddressService;
import com.elririo.services.shop.AddressLookupService;
import com.elririo.services.shop.AddressSelectService;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CheckoutInfoSelectActivity extends BaseAlertActivity implements View.OnClickListener, ResultListener {
    TitleBar titleBar;
    ListView listView;
    BillingInfoAdapter optionAdapter;
    /**
     * True for pick types 0 and 1; when set, refreshOptions leaves the last adapter row out of its
     * search for the selected id.
     */
    boolean showDefaultOption;
    /**
     * Id of the current choice, first from the objectID extra and later from the clicked row;
     * refreshOptions checks the row whose text equals it.
     */
    String selectedId;
    /**
     * 0 is addresses, 1 payment methods, 2 shipping methods; launchEditor also uses it as the
     * request code, which onActivityResult tests.
     */
    int pickType;
    private ShopOrder shopOrder;
    AddressSelectService addressSelectService;
    AddressLookupService addressLookupService;
    /**
     * Holds whichever address request is current, either the fetch from loadList or a delete from
     * deleteItem; loadList cancels what it holds before replacing it.
     */
    ShippingAddressService shippingService;
    PaymentMethodService paymentService;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The custom title feature must be requested before setContentView, and setupTitleBar can
        // only fill the title after both.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.activity_payment_info_list);
        // Extras are read before setupTitleBar because the title text is chosen from pickType.
        readIntentExtras();
        setupTitleBar();
        this.listView = (ListView) findViewById(android.R.id.list);
        registerForContextMenu(this.listView);
        // Single choice mode lets refreshOptions mark the selected row with setItemChecked.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setOnItemClickListener(new InfoSelectItemClickListener(this));
        this.optionAdapter = new BillingInfoAdapter(this, this);
        this.listView.setAdapter(this.optionAdapter);
        // Runs last because it needs both titleBar, for the progress indicator, and the adapter.
        loadList(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying an objectID extra can finish this screen; any other result,
        // including a cancel, just refills the list from cached user info.
        if ((resultCode == RESULT_OK) && (data != null) && (data.getSerializableExtra("objectID") != null)) {
            Serializable objectId = data.getSerializableExtra("objectID");
            Intent intent = new Intent();
            // The request code equals pickType, so 0 is the address editor and 1 the payment
            // editor, and the extra is cast to the matching model type.
            if (requestCode == 0) {
                Address address = AppStateManager.getInstance().getUserInfo().getDefaultAddress();
                // The edited address is returned right away when no default address exists or when
                // it is the default itself; any other edit falls through to refreshOptions and the
                // user stays on the list.
                if ((address == null) || (TextHelper.equalsNullSafe(address.getId(), ((Address) objectId).getId()))) {
                    intent.putExtra("objectID", ((Address) objectId).getId());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            } else if (requestCode == 1) {
                PaymentMethod paymentMethod = AppStateManager.getInstance().getUserInfo().getDefaultPaymentMethod();
                // Same rule as for addresses, tested against the default payment method.
                if ((paymentMethod == null)
                        || (TextHelper.equalsNullSafe(paymentMethod.getId(), ((PaymentMethod) objectId).getId()))) {
                    intent.putExtra("objectID", ((PaymentMethod) objectId).getId());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
        }
        refreshOptions();
    }

    /**
     * Opens the editor with no objectID, so it starts a new entry rather than editing one.
     */
    final void startPick() {
        launchEditor(null);
    }

    private void setupTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);

        View titleBarView = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(titleBarView);

        // Only values 0 to 2 set a title; any other value keeps the title bar's own text.
        switch (this.pickType) {
            case 0:
                titleBar.setTitle(TextHelper.getAppString(StringResources.shipping_addresses));
                break;
            case 1:
                titleBar.setTitle(TextHelper.getAppString(StringResources.payment_methods));
                break;
            case 2:
                titleBar.setTitle(TextHelper.getAppString(StringResources.shipping_methods));
        }
        titleBar.setBackListener(new InfoSelectFinishListener(this));
        titleBar.addButton(this, TextHelper.getAppString(StringResources.refresh), Drawable2.refresh,
                new InfoSelectRefreshListener(this), 3, false);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // pickType defaults to 0 when absent; with no extras at all, showDefaultOption also
            // keeps its false default.
            this.pickType = getIntent().getIntExtra("PICK_TYPE", 0);
            if (this.pickType == 2) {
                this.showDefaultOption = false;
            } else {
                this.showDefaultOption = true;
            }
            this.selectedId = getIntent().getStringExtra("objectID");

            // May be null; selectAddress and selectFromLookup call getId on it, so types 0 and 2
            // rely on it unless the adhoc shop API flag returns first.
            this.shopOrder = ((ShopOrder) getIntent().getExtras().get("shop order"));
        }
    }

    /**
     * Refills the adapter from the cached UserInfo for types 0 and 1, or from two localized
     * shipping-method labels for any other type, then checks the first row whose text equals
     * selectedId.
     */
    final void refreshOptions() {
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        if (this.pickType == 0) {
            this.optionAdapter.setItems(userInfo.getAddresses());
        } else if (this.pickType == 1) {
            this.optionAdapter.setItems(userInfo.getPaymentMethods());
        } else {
            this.optionAdapter.setItems(Arrays.asList(new String[]{TextHelper.getAppString(StringResources.standard_shipping),
                    TextHelper.getAppString(StringResources.expedited_shipping)}));
        }

        this.optionAdapter.notifyDataSetChanged();

        // Example: with showDefaultOption set and a count of 4, only rows 0 to 2 are compared, so
        // the last row is never checked here; if none match, the loop sets nothing.
        int userInfoSize = this.optionAdapter.getCount() - (this.showDefaultOption ? 1 : 0);

        for (int i = 0; i < userInfoSize; i++) {
            if (TextHelper.equalsNullSafe(this.optionAdapter.getItemText(i), this.selectedId)) {
                this.listView.setItemChecked(i, true);
                return;
            }
        }
    }

    /**
     * forceNetworkLoad forces a refresh of the service rather than showing cached data; otherwise cached lists
     * are shown at once and the request still runs to update them.
     */
    void loadList(boolean forceNetworkLoad) {
        // Types 0 and 1 follow the same steps: show progress, cancel any earlier request still
        // held in the field, create a new one with this activity as callback, then start it.
        if (this.pickType == 0) {
            this.titleBar.showProgress();

            if (this.shippingService != null) {
                this.shippingService.cancel();
            }

            this.shippingService = ServiceFactory.getInstance().createGetAllAddressService();
            ((BaseHttpService) this.shippingService).setCallback(this);

            if (forceNetworkLoad) {
                this.shippingService.setForceRefresh(true);
            } else if ((AppStateManager.getInstance().getUserInfo() != null)
                    && (AppStateManager.getInstance().getUserInfo().getAddresses() != null)) {
                refreshOptions();
            }

            this.shippingService.start();
        } else if (this.pickType == 1) {
            this.titleBar.showProgress();

            if (this.paymentService != null) {
                this.paymentService.cancel();
            }

            this.paymentService = ServiceFactory.getInstance().createListPaymentMethodService();
            ((BaseHttpService) this.paymentService).setCallback(this);

            if (forceNetworkLoad) {
                this.paymentService.setForceRefresh(true);
            } else if ((AppStateManager.getInstance().getUserInfo() != null)
                    && (AppStateManager.getInstance().getUserInfo().getPaymentMethods() != null)) {
                refreshOptions();
            }

            this.paymentService.start();
        } else {
            // Shipping methods need no request, so the fixed list is built directly.
            refreshOptions();
        }
    }

    /**
     * Only types 0 and 1 set a target class. The request code is pickType so onActivityResult can
     * tell the editors apart, and an empty or null id opens the editor for a new entry.
     */
    private void launchEditor(String id) {
        Intent intent = new Intent();
        switch (this.pickType) {
            case 0:
                intent.setClass(this, ShippingInfoActivity.class);
                break;
            case 1:
                intent.setClass(this, BillingInfoActivity.class);
        }

        if (TextHelper.isNotEmpty(id)) {
            intent.putExtra("objectID", id);
        }
        startActivityForResult(intent, this.pickType);
    }

    /**
     * Linear search of the cached addresses by id; an empty or null id, or no match, gives null.
     */
    static Address findAddress(String id) {
        if (TextHelper.isNotEmpty(id)) {
            for (Address addr : AppStateManager.getInstance().getUserInfo().getAddresses()) {
                if (TextHelper.equalsNullSafe(addr.getId(), id)) {
                    return addr;
                }
            }
        }

        return null;
    }

    static PaymentMethod findPaymentMethod(String id) {
        // A missing payment list gives null before any search.
        if (AppStateManager.getInstance().getUserInfo().getPaymentMethods() == null) {
            return null;
        }

        if (TextHelper.isNotEmpty(id)) {
            for (PaymentMethod paymentMethod : AppStateManager.getInstance().getUserInfo().getPaymentMethods()) {
                if (TextHelper.equalsNullSafe(paymentMethod.getId(), id)) {
                    return paymentMethod;
                }
            }
        }

        return null;
    }

    /**
     * Called from the item click listener. applySelection runs first so a first pick can become
     * the default before the id is returned.
     */
    void onItemPicked(AdapterView<?> parent, int position) {
        applySelection(this.optionAdapter.getItems(), position);
        // The clicked row's item is taken as the id string.
        this.selectedId = ((String) parent.getItemAtPosition(position));
        // With this app-state flag set, the id goes straight back to the caller and no server call
        // is made.
        if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
            Intent intent = new Intent();
            intent.putExtra("objectID", this.selectedId);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // Type 0 tells the server which address the order uses, passing null for a position past
        // the end of the list; type 2 sends the chosen shipping method; type 1 does nothing more
        // here.
        if (this.pickType == 0) {
            selectAddress(
                    (this.optionAdapter.getItems() != null) && (this.optionAdapter.getItems().size() > position) ? (Address) this.optionAdapter
                            .getItems().get(position) : null, this.shopOrder);
        } else if (this.pickType == 2) {
            selectFromLookup(this.selectedId, this.shopOrder);
        }
    }

    /**
     * Cancels any earlier address selection first so only the latest is running; the outcome
     * arrives through onSuccess or onFailure.
     */
    private void selectAddress(Address address, ShopOrder order) {
        if (this.addressSelectService != null) {
            this.addressSelectService.cancel();
        }
        this.addressSelectService = ServiceFactory.getInstance().createAddressSelectService();
        this.addressSelectService.setAddress(address);
        this.addressSelectService.setOrderId(order.getId());

        ((BaseHttpService) this.addressSelectService).setCallback(this);
        this.addressSelectService.start();
    }

    /**
     * Same pattern as selectAddress, with the picked row text sent as the shipping method.
     */
    private void selectFromLookup(String lookupId, ShopOrder order) {
        if (this.addressLookupService != null) {
            this.addressLookupService.cancel();
        }

        this.addressLookupService = ServiceFactory.getInstance().createAddressLookupService();
        this.addressLookupService.setShippingMethod(lookupId);
        this.addressLookupService.setOrderId(order.getId());

        ((BaseHttpService) this.addressLookupService).setCallback(this);
        this.addressLookupService.start();
    }

    /**
     * Makes the picked entry the default only when none exists yet: an address is flagged, pushed
     * with an update request that has no callback, and app state is saved; a payment method's id
     * is stored as the default payment id. A pick never replaces an existing default.
     */
    private void applySelection(List<?> items, int index) {
        Object selectedItem = items.get(index);

        if ((this.pickType == 0) && ((selectedItem instanceof Address))) {
            if (AppStateManager.getInstance().getUserInfo().getDefaultAddress() == null) {
                ((Address) selectedItem).setDefault(true);

                ShippingAddressService shipService = ServiceFactory.getInstance().createUpdateAddressService();
                shipService.setAddress((Address) selectedItem);
                shipService.start();

                AppStateManager.getInstance().save();
            }
        } else if ((this.pickType == 1) && ((selectedItem instanceof PaymentMethod))
                && (TextHelper.isEmpty(AppStateManager.getInstance().getDefaultPaymentMethodID()))) {
            AppStateManager.getInstance()
                    .setDefaultPaymentMethodID(((PaymentMethod) selectedItem).getId());
            AppStateManager.getInstance().save();
        }
    }

    /**
     * The row's text is sent as the id to delete. The delete request replaces the list request
     * held in the same field, and the row is removed locally at once, before any response.
     */
    private void deleteItem(int index) {
        String objectId = this.optionAdapter.getItemText(index);
        if (this.pickType == 0) {
            this.shippingService = ServiceFactory.getInstance().createDeleteAddressService();
            this.shippingService.setAddressId(objectId);
            ((BaseHttpService) this.shippingService).setCallback(this);
            this.shippingService.start();
        } else if (this.pickType == 1) {
            this.paymentService = ServiceFactory.getInstance().createDeletePaymentMethodService();
            this.paymentService.setPaymentId(objectId);
            ((BaseHttpService) this.paymentService).setCallback(this);
            this.paymentService.start();
        }
        this.optionAdapter.items.remove(index);
        this.optionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        // Add opens the matching editor with request code 0 or 1, the codes onActivityResult
        // checks; type 2 has no editor.
        if (id == ViewIds.list_add_btn) {
            switch (this.pickType) {
                case 0:
                    intent.setClass(this, ShippingInfoActivity.class);
                    startActivityForResult(intent, 0);
                    break;
                case 1:
                    intent.setClass(this, BillingInfoActivity.class);
                    startActivityForResult(intent, 1);
                    break;
            }
        } else if (id == ViewIds.delete) {
            // Delete buttons carry their row index as an Integer tag.
            deleteItem(((Integer) v.getTag()).intValue());
        }
    }

    @Override
    public void onFailure(ServiceRequest service, Exception ex) {
        // All three callbacks hand their work to runnables through runOnUiThread, so view changes
        // run on the UI thread whichever thread the service calls back on.
        runOnUiThread(new InfoSelectResetRunnable(this));
    }

    @Override
    public void onResult(ServiceRequest service, Object extractResult) {
        runOnUiThread(new InfoSelectRunnable(this));
    }

    @Override
    public void onSuccess(ServiceRequest service, Object result) {
        runOnUiThread(new InfoSelectResultRunnable(this, service));
    }
}
