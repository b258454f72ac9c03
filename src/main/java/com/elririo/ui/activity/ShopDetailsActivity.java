/*
 * Shows one store's phone, email, address and opening hours, with a button that marks or unmarks
 * it as the user's own store. The store either comes serialized in the launching intent under
 * "shop" or is loaded by id. When no page id is given, the code first asks for the user's store
 * pages, and only when exactly one page comes back does it request the store's details with that
 * page's id. Network requests report through onSuccess and onFailure, which hand view work to
 * runOnUiThread. onStop cancels any outstanding request and drops the progress dialog, and
 * onRestart loads again if the store never arrived.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.Page;
import com.elririo.model.UserInfo;
import com.elririo.model.store.Shop;
import com.elririo.model.store.ShopHoursProperty;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.ShopDetailRequest;
import com.elririo.services.ShopMarkService;
import com.elririo.services.UserStoresRequest;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;

import java.util.Iterator;
import java.util.List;

public class ShopDetailsActivity extends BaseAlertActivity implements android.view.View.OnClickListener, ServiceCallback {
    private TitleBar titleBar;
    /**
     * The current mark or unmark request; it is replaced on each button press and cancelled in
     * onStop.
     */
    private ShopMarkService saveShopRequest;
    private Shop shop;
    /**
     * Taken from the "storeID" extra and kept so that onSuccess can pass it to the detail request
     * after the page lookup, and onRestart can retry with it.
     */
    private String storeId;
    /**
     * True when the shown store has the same name as the store saved in AppStateManager; it picks
     * the button's look in updateButtons and whether a press unmarks or marks.
     */
    private boolean isMyStore;
    /**
     * The page lookup or detail request in flight; fetchShop sets it, a detail result clears it
     * and onStop cancels it.
     */
    private ServiceRequest pendingRequest;
    ProgressDialog progressDialog;

    /**
     * Fills the layout from shop and does nothing when shop is null; each section is hidden when
     * its data is blank, so the screen shows only what the store has.
     */
    final void bindShop() {
        if (shop != null) {
            TrackingManager.logStoreLocatorClick(shop.getName());
            findViewById(ViewIds.phone_area).setOnClickListener(this);
            findViewById(ViewIds.address_area).setOnClickListener(this);
            findViewById(ViewIds.email_area).setOnClickListener(this);

            ((TextView) findViewById(ViewIds.shop_name)).setText(shop.getShopName());
            ((Button) findViewById(ViewIds.button)).setOnClickListener(this);
            Shop shop2 = AppStateManager.getInstance().getShop();
            // Stores are matched by getName, and a missing saved store counts as not mine.
            isMyStore = shop2 != null && shop2.getName().equals(shop.getName());
            // Must come after isMyStore is set, so the button, name colour, icon and label show
            // the current state.
            updateButtons();
            if (TextHelper.isBlank(shop.getTelephone())) {
                findViewById(ViewIds.phone_area).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(ViewIds.phone_number)).setText(PhoneNumberUtils.formatNumber(shop.getTelephone()));
                findViewById(ViewIds.phone_area).setVisibility(View.VISIBLE);
            }
            // Stays true unless the street line or the city, state and zip line is shown; the
            // email does not count toward the address.
            boolean isAddressEmpty = true;
            // The first address line is filled from getStreet, while the phone area above uses
            // getTelephone.
            if (TextHelper.isBlank(shop.getStreet())) {
                findViewById(ViewIds.address1).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.address1).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds.address1)).setText(shop.getStreet());
                isAddressEmpty = false;
            }
            if (TextHelper.isBlank(shop.getEmail())) {
                findViewById(ViewIds.email_area).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.email_area).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds.email_info)).setText(shop.getEmail());
            }
            // The second line is hidden only when all three parts are blank, so a lone zip code
            // still shows it.
            if (TextHelper.isBlank(shop.getCity()) && TextHelper.isBlank(shop.getState()) && TextHelper.isBlank(shop.getZipCode())) {
                findViewById(ViewIds.address2).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.address2).setVisibility(View.VISIBLE);
                // Positional format of city, state and zip. For example "Springfield", "CA",
                // "90001" gives "Springfield, CA 90001". A null part is printed as "null".
                String str = "%1$s, %2$s %3$s";
                Object arg1[] = new Object[3];
                arg1[0] = shop.getCity();
                arg1[1] = shop.getState();
                arg1[2] = shop.getZipCode();
                String address = String.format(str, arg1);
                ((TextView) findViewById(ViewIds.address2)).setText(address);
                isAddressEmpty = false;
            }
            // hide address if it is empty
            if (isAddressEmpty) {
                findViewById(ViewIds.address_area).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.address_area).setVisibility(View.VISIBLE);
            }
            ViewGroup operation_hours = (ViewGroup) findViewById(ViewIds.operation_hours);
            List<ShopHoursProperty> hours = shop.getHours();
            // A null or empty list hides the whole hours block.
            if (hours == null || hours.size() == 0) {
                operation_hours.setVisibility(View.GONE);
            } else {
                operation_hours.setVisibility(View.VISIBLE);
                View lastView = null;
                // The update clause adds each row after the body has filled it, so when the loop
                // ends lastView is the last row added.
                for (Iterator<ShopHoursProperty> iterator = shop.getHours().iterator(); iterator.hasNext(); operation_hours.addView(lastView)) {
                    ShopHoursProperty property = iterator.next();
                    lastView = getLayoutInflater().inflate(Layout2.operation_hours_item, null, false);
                    ((TextView) lastView.findViewById(ViewIds.name)).setText(property.getDay());
                    ((TextView) lastView.findViewById(ViewIds.value)).setText(property.getOpenTime());
                    final TextView date = (TextView) lastView.findViewById(ViewIds.date);
                    // The date text shows only for entries that carry a non-blank date.
                    if (TextHelper.isNotBlank(property.getDate())) {
                        date.setText(property.getDate());
                        date.setVisibility(View.VISIBLE);
                    } else {
                        date.setVisibility(View.GONE);
                    }

                }
                if (lastView != null) {
                    // remove dot line from last item
                    lastView.findViewById(ViewIds.dot_line).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A blank pageId starts the store pages lookup, whose single result leads back here with a
     * page id; otherwise the detail request goes out with storeId given to setShopId and pageId
     * given to setStoreId. The callback is set before start so the result reaches this activity,
     * and either request goes into pendingRequest so onStop can cancel it.
     */
    private void fetchShop(String pageId, String storeId) {
        if (TextHelper.isBlank(pageId)) {
            UserStoresRequest getUserStoreRequest = ServiceFactory.getInstance().createUserStoresRequest();
            ((BaseHttpService) getUserStoreRequest).setCallback(this);
            pendingRequest = getUserStoreRequest;
            getUserStoreRequest.start();
        } else {
            ShopDetailRequest shopDetailRequest = ServiceFactory.getInstance().createShopDetailRequest();
            shopDetailRequest.setShopId(storeId);
            shopDetailRequest.setStoreId(pageId);
            ((BaseHttpService) shopDetailRequest).setCallback(this);
            pendingRequest = shopDetailRequest;
            shopDetailRequest.start();
        }
    }

    /**
     * Keeps one dialog: the first call creates it, later calls change its message and show it
     * again, and the cancelable flag is applied on every call. onStop nulls it, so the next call
     * builds a new one.
     */
    private void showProgress(String string, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", string);
        } else {
            progressDialog.setMessage(string);
            progressDialog.show();
        }
        progressDialog.setCancelable(cancelable);
    }

    /**
     * Sends a mark request for shop with its chain id as the store id; the result returns through
     * the ShopMarkService branch of onSuccess.
     */
    private void setAsMyStore() {
        showProgress(getString(StringResources.saving_content), true);
        saveShopRequest = ServiceFactory.getInstance().createShopMarkService();
        ((BaseHttpService) saveShopRequest).setCallback(this);
        saveShopRequest.setShop(shop);
        saveShopRequest.setStoreId(String.valueOf(shop.getChainId()));
        saveShopRequest.start();
    }

    /**
     * Like setAsMyStore but with the unmark service; because it is stored as a ShopMarkService,
     * onSuccess handles its result in the same branch.
     */
    private void removeAsMyStore() {
        showProgress(getString(StringResources.saving_content), true);
        saveShopRequest = ServiceFactory.getInstance().createShopUnmarkService();
        ((BaseHttpService) saveShopRequest).setCallback(this);
        saveShopRequest.setShop(shop);
        saveShopRequest.setStoreId(String.valueOf(shop.getChainId()));
        saveShopRequest.start();
    }

    /**
     * Switches the button text and background, the name colour, the location icon and the "my
     * shop" label between the two values of isMyStore.
     */
    private void updateButtons() {
        Button b_action = (Button) findViewById(ViewIds.button);
        TextView shopNameT = (TextView) findViewById(ViewIds.shop_name);
        ImageView poiIconImg = (ImageView) findViewById(ViewIds.location);

        View myShopLabel = findViewById(ViewIds.my_shop);

        if (isMyStore) {
            b_action.setText(StringResources.remove_as_my_store);
            b_action.setBackgroundDrawable(getResources().getDrawable(Drawable2.action_button_background_grey1));
            shopNameT.setTextColor(getResources().getColor(Colors.text_accent));
            poiIconImg.setImageDrawable(getResources().getDrawable(Drawable2.icon_locator_store_selected));
            myShopLabel.setVisibility(View.VISIBLE);
        } else {
            b_action.setText(StringResources.set_as_my_store);
            b_action.setBackgroundDrawable(getResources().getDrawable(Drawable2.action_button_background_normal));
            shopNameT.setTextColor(getResources().getColor(Colors.text_primary));
            poiIconImg.setImageDrawable(getResources().getDrawable(Drawable2.icon_locator_store));
            myShopLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(ServiceRequest serviceRequest, Exception exception) {
        // The exception itself is not passed on; only this activity and the failed request go to
        // the runnable.
        runOnUiThread(new ShopDetailsErrorRunnable(this, serviceRequest));
    }

    @Override
    public void onSuccess(ServiceRequest serviceRequest, Object result) {
        // Covers both mark and unmark results, since both requests are held as ShopMarkService.
        if (serviceRequest instanceof ShopMarkService) {
            runOnUiThread(new ShopDetailsSuccessRunnable(this));
        } else if (serviceRequest instanceof UserStoresRequest) {
            if (result instanceof List) {
                List<Page> pageList = (List<Page>) result;
                // Any count other than one is treated as an error; two pages, for example, post
                // the error runnable rather than choosing one.
                if (pageList.size() != 1) {
                    runOnUiThread(new ShopDetailsNetworkErrorRunnable(this));
                } else {
                    // Chains into the detail request with the first page's id; pendingRequest then
                    // points at that request.
                    fetchShop(pageList.get(0).getId(), storeId);
                }
            }
        } else if (serviceRequest instanceof ShopDetailRequest) {
            pendingRequest = null;
            // shop is set before the runnable is posted, so the UI work finds the loaded store.
            shop = (Shop) result;
            runOnUiThread(new ShopDetailsRetryRunnable(this));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.phone_area) {
            // Opens the dialler with the number filled in rather than calling it.
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + shop.getTelephone()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                // Raised when no app handles the dial intent, for example on a device without
                // phone support.
                Toast.makeText(this, getString(StringResources.no_phone_support), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ViewIds.address_area) {
            // Builds a directions link with an empty start and the store's latitude and longitude
            // as the destination; 40.5 and -73.25 give "daddr=40.5,-73.25".
            String uri1 = String.format("http://maps.google.com/maps?saddr=&daddr=%1$s,%2$s", Double.valueOf(shop.getLatitude()), Double.valueOf(shop.getLongitude()));
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri1)));

        } else if (v.getId() == ViewIds.email_area) {
            Intent i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + shop.getEmail()));
            // The subject carries the store id, so mails sent from here name the store.
            i.putExtra(Intent.EXTRA_SUBJECT, "STORE ID:" + shop.getId());
            startActivity(Intent.createChooser(i, "Send Email"));
        } else if (v.getId() == ViewIds.button) {
            UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
            // Guests go to the upgrade screen with request code 1 and unverified users to account
            // validation; only verified, non-guest users toggle the store.
            if (userInfo.isGuest()) {
                startActivityForResult(new Intent(this, UpgradeSessionActivity.class), 1);
            } else if (!userInfo.isVerified()) {
                startActivity(new Intent(this, ValidateAccountActivity.class));
            } else {
                if (isMyStore) {
                    removeAsMyStore();
                } else {
                    setAsMyStore();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView for the custom title to be applied; the title layout is
        // then set once the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.store_locator_details);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View titleBarView = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(titleBarView);
        titleBar.setHomeClickListener(new ShopDetailsCloseListener(this));
        titleBar.setTitle(getResources().getString(StringResources.store_details));
        // A store in the "shop" extra takes precedence; "storeID" and "pageID" are read only when
        // it is absent.
        shop = (Shop) getIntent().getExtras().getSerializable("shop");
        // The result stays cancelled unless other code sets it.
        setResult(RESULT_CANCELED);
        if (shop == null) {
            storeId = getIntent().getExtras().getString("storeID");
            if (TextHelper.isNotBlank(storeId)) {
                String pageId = getIntent().getExtras().getString("pageID");
                // The dialog cannot be cancelled while the store loads.
                showProgress(getString(StringResources.loading), false);
                fetchShop(pageId, storeId);
            } else {
                // With neither a store nor a store id there is nothing to show, so the screen
                // closes.
                finish();
            }
        } else {
            bindShop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (shop == null && TextHelper.isNotBlank(storeId)) {
            showProgress(getString(StringResources.loading), false);
            fetchShop(getIntent().getExtras().getString("pageID"), storeId);
        }
    }

    @Override
    protected void onStop() {
        // Cancels both kinds of request and dismisses the dialog, nulling each so later code
        // starts fresh.
        super.onStop();
        if (saveShopRequest != null) {
            saveShopRequest.cancel();
            saveShopRequest = null;
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
