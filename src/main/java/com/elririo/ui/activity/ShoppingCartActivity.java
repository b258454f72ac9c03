/*
 * Shows the shopping cart as a list of cards plus an order total, each card flipping between a
 * summary front and an edit back that has a quantity spinner and a remove button. Cart contents
 * come from the CartManager singleton: on every resume and on each new intent, loadCart shows the
 * empty state and then asks CartManager to update through a listener. Checkout either opens a
 * native checkout screen or sends a CartCheckoutRequest behind a progress dialog, whose result
 * returns through onSuccess and onFailure. Guest and unverified users are sent to upgrade or
 * validation screens before checkout starts.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.elririo.model.UserInfo;
import com.elririo.model.shop.CartManager;
import com.elririo.model.shop.ShopConfig;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShopProductOptionValue;
import com.elririo.model.shop.ShopProductVariant;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.shop.CartCheckoutRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.ui.view.SwipeTouchListener;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.SpinnerUtils;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseAlertActivity implements ServiceCallback {
    /**
     * Each card built by addItemView is appended here.
     */
    LinearLayout itemsContainer;
    protected InputMethodManager inputMethodManager;
    /**
     * Summed by updateTotal and sent by checkout, so it must be set before either runs.
     */
    List<ShoppingCartItem> cartItems;
    /**
     * The checkout request in flight; a new checkout cancels the old one, and both callbacks clear
     * it.
     */
    CartCheckoutRequest cartRequest;
    private ProgressDialog progressDialog;

    /**
     * Inflates one card with the container as parent for layout parameters, but attaches it only
     * at the end, after both faces are filled.
     */
    final void addItemView(ShoppingCartItem shoppingcartitem) {
        final View itemView = getLayoutInflater().inflate(
                Layout2.shopping_cart_item, itemsContainer, false);
        final ShopProduct product = shoppingcartitem.getProduct();
        final ShopProductVariant variant = shoppingcartitem.getVariant();
        String prodName = product.getName2();
        String prodBrand = product.getUrl();

        final ViewFlipper viewFlipper = (ViewFlipper) itemView
                .findViewById(ViewIds.view_flipper);
        final View frontView = viewFlipper.findViewById(ViewIds.front);
        final View backView = viewFlipper.findViewById(ViewIds.back);

        // One controller per card is shared by the swipe listeners of both faces, so a swipe on
        // either face flips the same flipper.
        final ShoppingCartFlipperController controller = new ShoppingCartFlipperController(
                this, this, viewFlipper);
        frontView.setOnTouchListener(new SwipeTouchListener(this, controller,
                17));
        backView.setOnTouchListener(new SwipeTouchListener(this, controller,
                17));

        LoaderImageView productImage = (LoaderImageView) frontView
                .findViewById(ViewIds.product_image);
        productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<String> imgList = null;
        // The variant's images win when it has at least one; otherwise the product's own images
        // are used.
        if (variant != null && variant.getImages() != null
                && variant.getImages().size() > 0) {
            imgList = variant.getImages();
        } else {
            imgList = product.getImageUrls();
        }
        if (imgList != null && imgList.size() > 0) {
            productImage
                    .loadImage(imgList.get(0), 0);
        } else {
            // With no image at all, an empty URL is passed to the loader.
            productImage.loadImage("", 0);
        }
        ((TextView) frontView.findViewById(ViewIds.front_brand))
                .setText(prodBrand);
        ((TextView) frontView.findViewById(ViewIds.front_product_name))
                .setText(prodName);
        ((TextView) frontView.findViewById(ViewIds.product_quantity))
                .setText(TextHelper
                        .formatMessage(TextHelper
                                        .getAppString(StringResources.quantity_x),
                                shoppingcartitem.getQuantity()));
        ((TextView) frontView.findViewById(ViewIds.product_no))
                .setText(TextHelper
                        .formatMessage(TextHelper
                                        .getAppString(StringResources.item_no_),
                                shoppingcartitem.getVariant() == null ? ""
                                        : shoppingcartitem.getVariant()
                                        .getVariantId()));
        // shop option values
        SparseArray<ShopProductOptionValue> optionValueMap = null;
        // Option values come only from the variant, so a card without a variant shows no size or
        // colour text.
        if (variant != null) {
            optionValueMap = variant.getOptionValueMap();
        }
        // Only the first two entries in ascending key order are shown: the first in the size field
        // and the second in the colour field, whatever their type names. Keys 3 and 7 put key 3 in
        // the size field.
        if (optionValueMap != null && optionValueMap.size() > 0) {
            int firstOptionKey = optionValueMap.keyAt(0);
            ShopProductOptionValue firstOptionValue = optionValueMap
                    .get(firstOptionKey);
            ((TextView) frontView.findViewById(ViewIds.product_size))
                    .setText(firstOptionValue.getTypeName() + ": "
                            + firstOptionValue.getValueName());
            if (optionValueMap.size() > 1) {
                int secondOptionKey = optionValueMap.keyAt(1);
                ShopProductOptionValue secondOptionValue = optionValueMap
                        .get(secondOptionKey);
                ((TextView) frontView.findViewById(ViewIds.product_color))
                        .setText(secondOptionValue.getTypeName()
                                + ": " + secondOptionValue.getValueName());
            }
        }
        ((TextView) frontView.findViewById(ViewIds.product_price))
                .setText(TextHelper
                        .formatMessage(TextHelper
                                        .getAppString(StringResources.item_price_x),
                                CurrencyFormatter.formatAmount(shoppingcartitem
                                        .getPrice())));
        ((TextView) frontView.findViewById(ViewIds.total))
                .setText(TextHelper
                        .formatMessage(
                                TextHelper
                                        .getAppString(StringResources.total_x),
                                CurrencyFormatter
                                        .formatAmount(shoppingcartitem
                                                .getTotal())));

        // Tapping the front opens details for this product and variant.
        frontView.setOnClickListener(new CartProductDetailsClickListener(this,
                product, variant));

        ((TextView) backView.findViewById(ViewIds.back_brand)).setText(prodBrand);
        ((TextView) backView.findViewById(ViewIds.back_product_name))
                .setText(prodName);
        final Spinner quantitySpinner = (Spinner) backView
                .findViewById(ViewIds.quantity_value);
        // The spinner limit is the variant's quantity when it is positive, otherwise the shop
        // config's default purchase limit, and 99 when there is no config. A variant quantity of 5
        // gives a limit of 5.
        int maxSize = 99;
        if (shoppingcartitem.getVariant() != null && shoppingcartitem.getVariant().getQuantity() > 0) {
            maxSize = shoppingcartitem.getVariant().getQuantity();
        } else {
            ShopConfig shopConfig = AppStateManager.getInstance().getShopConfig();
            if (shopConfig != null) {
                maxSize = shopConfig.getDefaultPurchaseLimit();
            }
        }
        SpinnerUtils.populateNumberSpinner(this, quantitySpinner,
                maxSize, shoppingcartitem.getQuantity());
        // The listener gets the front view, so a quantity change can update the summary face.
        quantitySpinner
                .setOnItemSelectedListener(new CartQuantitySpinnerListener(this,
                        quantitySpinner, shoppingcartitem, frontView));

        // The remove listener gets the whole card view, so the card can be taken out after
        // removal.
        backView.findViewById(ViewIds.remove_item).setOnClickListener(
                new CartItemRemoveClickListener(this, itemView, shoppingcartitem));
        itemsContainer.addView(itemView);
    }

    void removeItem(ShoppingCartItem shoppingCartItem, View itemView) {
        // CartManager.removeItems takes a list, so the single item is wrapped in one.
        List<ShoppingCartItem> itemList = new ArrayList<ShoppingCartItem>();
        itemList.add(shoppingCartItem);
        CartManager.getInstance().removeItems(itemList, new CartItemRemoveListener(this, itemView));
    }

    private void loadCart() {
        // The empty state shows until the update listener reports the cart.
        showEmptyState();
        CartManager.getInstance().updateItem(new ShoppingCartChangeListener(this), false);
    }

    /**
     * Adds up each item's getTotal; totals of 10.5 and 4.5 show as 15.0 formatted by
     * CurrencyFormatter, and an empty list shows 0.
     */
    final void updateTotal() {
        double total = 0.0D;
        for (int i = 0; i < cartItems.size(); i++) {
            ShoppingCartItem shoppingcartitem = cartItems.get(i);
            total += shoppingcartitem.getTotal();
        }
        ((TextView) findViewById(ViewIds.order_total))
                .setText(CurrencyFormatter.formatAmount(total));
    }

    final void showEmptyState() {
        findViewById(ViewIds.empty_cart).setVisibility(View.VISIBLE);
        findViewById(ViewIds.shop_cart_summary).setVisibility(View.GONE);
    }

    final void showCartSummary() {
        findViewById(ViewIds.empty_cart).setVisibility(View.GONE);
        findViewById(ViewIds.shop_cart_summary).setVisibility(View.VISIBLE);
    }

    private void checkout() {
        // An empty cart only shows a toast; no request is sent.
        if (cartItems.size() == 0) {
            Toast.makeText(this,
                    TextHelper.getAppString(StringResources.shopping_cart_empty),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The AppStateManager flag picks the native checkout screen over the checkout request.
        if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
            startActivity(new Intent(this, ShoppingCheckoutActivity.class));
        } else {
            // An earlier request still in flight is cancelled so that only one checkout runs.
            if (cartRequest != null) {
                cartRequest.cancel();
            }
            cartRequest = ServiceFactory.getInstance().createCartCheckoutRequest();
            cartRequest.setCartItems(cartItems);
            ((BaseHttpService) cartRequest).setCallback(this);
            // show spinner, before the request starts, so that its callbacks find it
            if (progressDialog != null) {
                progressDialog.show();
            } else {
                // Indeterminate and cancelable, with a cancel listener bound to this activity.
                progressDialog = ProgressDialog.show(this, "",
                        getString(StringResources.loading_wait), true, true,
                        new ShoppingCartCancelListener(this));
            }
            cartRequest.start();
        }
    }

    protected void setupTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View titleBarView = findViewById(ViewIds.unify_title_bar);
        TitleBar titleBar = new TitleBar(titleBarView);
        titleBar.setTitle(TextHelper.getAppString(StringResources.cart));
        titleBar.setHomeClickListener(new ShoppingCartCloseListener(this));
    }

    @Override
    public void onFailure(ServiceRequest serviceRequest, Exception exception) {
        // Clears the request and dismisses the dialog before the failure runnable is posted.
        cartRequest = null;
        progressDialog.dismiss();
        runOnUiThread(new CheckoutStartFailedRunnable(this));
    }

    @Override
    public void onSuccess(ServiceRequest serviceRequest, Object result) {
        // Clears the request and dismisses the dialog before the result goes to the checkout-start
        // runnable.
        cartRequest = null;
        progressDialog.dismiss();
        runOnUiThread(new ShoppingCheckoutStartRunnable(this, result));
    }

    /**
     * Only the checkout view is handled; a null userInfo skips both account checks and goes
     * straight to checkout.
     */
    public void onClick(View v) {
        if (v.getId() == ViewIds.checkout) {
            UserInfo userInfo = AppStateManager.getInstance().getUserInfo();

            if (userInfo != null && userInfo.isGuest()) {
                startActivity(new Intent(this, UpgradeSessionActivity.class));
                return;
            }

            // unverified user
            if (userInfo != null && !userInfo.isVerified()) {
                startActivity(new Intent(this, ValidateAccountActivity.class));
                return;
            }

            checkout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; setupTitleBar then sets the title layout after the
        // content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.shopping_cart);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setupTitleBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads the cart, so the list reflects the latest contents.
        loadCart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart each time the screen comes back, so changes made on other screens show
        // up.
        loadCart();
    }
}
