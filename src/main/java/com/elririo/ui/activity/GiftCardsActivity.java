/*
 * Lists the user's active gift cards and offers buttons to buy a card through a purchase link or
 * to add one from store templates. After the base class calls onAllStepsDone, loadContent sets
 * button visibility from AppStateManager and starts a WalletRequest. Its results come back through
 * onSuccess or onFailure and are applied on the UI thread by helper runnables. Adding a card runs
 * a StoreItemService request behind a progress dialog. Tapping a card opens
 * LinkGiftCardResultActivity for a result, and a returned removed order is dropped from the
 * adapter. onDestroy cancels both requests and dismisses the dialog.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.store.Order;
import com.elririo.model.store.Shop;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.services.TicketListType;
import com.elririo.services.WalletRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ValidateAccountFragment;
import com.elririo.ui.view.EmptyView;
import com.elririo.ui.view.GiftCardListView;
import com.elririo.ui.view.TextViewWithFont;
import com.elririo.utils.DeepLinkRouter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;

public class GiftCardsActivity extends BaseAlertFragmentActivity implements
        android.view.View.OnClickListener, AdapterView.OnItemClickListener, ServiceCallback, ResultListener {
    TitleBar titleBar;
    private WalletRequest walletRequest;
    private View cardContainer;
    private View emptyContainer;
    private TextViewWithFont addCardButton;
    private TextViewWithFont buyCardButton;
    EmptyView emptyView;
    ProgressDialog progressDialog;
    StoreItemService orderRequest;
    GiftCardListAdapter cardAdapter;
    private TextViewWithFont addCardButtonSecondary;
    private TextViewWithFont purchaseCardButton;

    /**
     * False until the first loadContent, so the first wallet request is silent and later ones are
     * not.
     */
    private boolean loaded = false;

    /**
     * Any earlier wallet request is cancelled first, so at most one is in flight;
     * controllerRefresh becomes the force-refresh flag.
     */
    final void loadCards(boolean controllerRefresh) {
        titleBar.showProgress();
        emptyView.showMessage(StringResources.loading);
        if (walletRequest != null) {
            walletRequest.cancel();
            walletRequest = null;
        }
        walletRequest = ServiceFactory.getInstance().createWalletRequest();
        ((BaseHttpService) walletRequest).setCallback(this);
        walletRequest.setForceRefresh(controllerRefresh);
        // Only active gift card items are requested from the wallet.
        walletRequest.setListType(TicketListType.Active);
        walletRequest.setTypes(new WalletItemType[]{WalletItemType.GiftCard});
        walletRequest.setSilent(!loaded);
        walletRequest.start();
    }

    /**
     * isEmpty true shows emptyContainer and hides the card list; false does the reverse.
     */
    final void toggleEmptyState(boolean isEmpty) {
        if (!isEmpty) {
            cardContainer.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            cardContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        View titleBarView = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(titleBarView);
        titleBar.setTitle(this.getResources().getString(StringResources.gift_cards));
        titleBar.setHomeClickListener(new GiftCardsBackClickListener(this));
        titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.refresh), Drawable2.refresh,
                new GiftCardsReloadClickListener(this), 3, false);
    }

    private void updateGiftCardButtons() {
        // Each button pair and its divider change together: the buy buttons need a non-blank
        // purchase URL, and the add buttons need both a store id and a product id.
        if (TextHelper.isBlank(AppStateManager.getInstance().getGiftCardPurchaseUrl())) {
            buyCardButton.setVisibility(View.GONE);
            findViewById(ViewIds.buy_gift_card_divider).setVisibility(View.GONE);
            purchaseCardButton.setVisibility(View.GONE);
        } else {
            buyCardButton.setVisibility(View.VISIBLE);
            findViewById(ViewIds.buy_gift_card_divider).setVisibility(View.VISIBLE);
            purchaseCardButton.setVisibility(View.VISIBLE);
        }

        if (TextHelper.isBlank(AppStateManager.getInstance().getGiftCardStoreID())
                || TextHelper.isBlank(AppStateManager.getInstance().getGiftCardProductID())) {
            addCardButton.setVisibility(View.GONE);
            findViewById(ViewIds.add_gift_card_divider).setVisibility(View.GONE);
            addCardButtonSecondary.setVisibility(View.GONE);
        } else {
            addCardButton.setVisibility(View.VISIBLE);
            findViewById(ViewIds.add_gift_card_divider).setVisibility(View.VISIBLE);
            addCardButtonSecondary.setVisibility(View.VISIBLE);
        }
    }

    private void requestTemplates() {
        // Fetches the configured gift card product with a forced refresh. This activity is the
        // callback for both this request and the wallet request, so onSuccess and onFailure
        // receive either one and pass the request on to the runnables.
        orderRequest = ServiceFactory.getInstance().createStoreItemService();
        ((BaseHttpService) orderRequest).setCallback(this);
        String productId = AppStateManager.getInstance().getGiftCardProductID();
        orderRequest.setProductId(productId);
        orderRequest.setPageId(AppStateManager.getInstance().getGiftCardStoreID());
        orderRequest.setForceRefresh(true);
        orderRequest.start();
    }

    private String buildBuyUrl() {
        String shopId = getShopId();
        String result = AppStateManager.getInstance().getGiftCardPurchaseUrl();
        // resolveUrl may yield a blank value, so the placeholder is replaced only in a non-blank
        // result.
        result = AppStateManager.getInstance().resolveUrl(result);
        if (TextHelper.isNotBlank(result)) {
            // Example: a URL ending in "buy?shop=~SHOP_ID~" with shop id 42 becomes "buy?shop=42";
            // without a shop the placeholder is replaced by an empty string.
            result = result.replace("~SHOP_ID~", shopId);
        }
        return result;
    }

    private String getShopId() {
        // Starts as an empty string, so a missing shop removes the placeholder instead of
        // inserting "null".
        String result = "";
        Shop shop = AppStateManager.getInstance().getShop();
        if (shop != null) {
            result = String.valueOf(shop.getId());
        }
        return result;
    }

    public void openLinkResult(Bundle extras) {
        String giftCardId = extras.getString("gift_card_id");
        // The result screen opens only for a non-blank gift_card_id.
        if (TextHelper.isNotBlank(giftCardId)) {
            Intent intent = new Intent(this, LinkGiftCardResultActivity.class);
            intent.putExtra("gift_card_id", giftCardId);
            startActivity(intent);
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        // Both outcomes clear walletRequest, whichever request called back.
        walletRequest = null;
        runOnUiThread(new GiftCardsErrorRunnable(this, request));
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        walletRequest = null;
        runOnUiThread(new GiftCardsResultRunnable(this, request, result));
    }

    @Override
    public void onResult(ServiceRequest request, Object result) {
        // Results from the ResultListener path go to GiftCardsLoadedRunnable and leave the request
        // fields untouched.
        runOnUiThread(new GiftCardsLoadedRunnable(this, result));
    }

    protected void loadContent() {
        updateGiftCardButtons();
        // isBusy is read before it is reset, so a busy flag set beforehand forces one fresh wallet
        // load.
        loadCards(AppStateManager.getInstance().isBusy());
        loaded = true;
        AppStateManager.getInstance().setBusy(false);
    }

    @Override
    protected Bundle createUpgradeArgs() {
        // Supplies the title, the empty-state image and the empty-state text for the base class's
        // upgrade view.
        Bundle args = new Bundle();
        args.putString("title bar title", TextHelper.getAppString(StringResources.gift_cards));
        args.putInt("empty image res id", Drawable2.icon_empty_giftcard);
        args.putString("empty text", TextHelper.getAppString(StringResources.sign_in_empty_gift_cards));
        return args;
    }

    @Override
    protected Bundle createValidationArgs() {
        Bundle extras = new Bundle();
        extras.putString(ValidateAccountFragment.TITLE_BAR_KEY,
                TextHelper.getAppString(StringResources.gift_cards));
        return extras;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The condition holds only for requestCode 1 with RESULT_OK and non-null data, which is
        // the card details screen started in onItemClick.
        if ((requestCode != 0 || resultCode != RESULT_OK) && requestCode == 1 && resultCode == RESULT_OK
                && data != null) {
            // The details screen returns the removed order under this key, and the list is updated
            // locally with no new request.
            Order removedItem = (Order) data.getSerializableExtra("removed item in the list");
            cardAdapter.removeOrder(removedItem);
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        int backstackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With no fragments on the back stack, back goes to the parent activity when there is one.
        if (backstackEntryCount <= 0 && getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buy buttons open the same purchase link, and both add buttons start the same
        // template request.
        if (id == ViewIds.buy_gift_card || id == ViewIds.purchase_gift_card) {
            DeepLinkRouter.handleLink(this, this.buildBuyUrl());
        } else if (id == ViewIds.add_gift_card || id == ViewIds.add_gift_card2) {
            // Cancelable dialog; GiftCardsCancelListener handles the cancel.
            progressDialog = ProgressDialog.show(this, "", getResources().getString(
                    StringResources.load_giftcard_templates), true, true, new GiftCardsCancelListener(this));
            requestTemplates();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout2.activity_gift_cards);

        cardContainer = findViewById(ViewIds.gift_card_view);
        GiftCardListView listView = (GiftCardListView) cardContainer.findViewById(android.R.id.list);
        cardAdapter = new GiftCardListAdapter(this, this);
        listView.setAdapter(cardAdapter);
        emptyView = (EmptyView) cardContainer.findViewById(ViewIds.empty_view);
        // The list shows emptyView on its own while the adapter has no rows.
        listView.setEmptyView(emptyView);

        listView.setOnItemClickListener(this);

        addCardButton = (TextViewWithFont) cardContainer.findViewById(ViewIds.add_gift_card);
        buyCardButton = (TextViewWithFont) cardContainer.findViewById(ViewIds.buy_gift_card);
        addCardButton.setOnClickListener(this);
        buyCardButton.setOnClickListener(this);

        emptyContainer = findViewById(ViewIds.empty_gift_cards);
        addCardButtonSecondary = (TextViewWithFont) findViewById(ViewIds.add_gift_card2);
        purchaseCardButton = (TextViewWithFont) findViewById(ViewIds.purchase_gift_card);
        addCardButtonSecondary.setOnClickListener(this);
        purchaseCardButton.setOnClickListener(this);

        // Only the loading view and the title bar are set up here; cards load once onAllStepsDone
        // calls loadContent.
        findViewById(ViewIds.initial_loading).setVisibility(View.VISIBLE);
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still running are cancelled and dropped here, and the dialog is dismissed after
        // them.
        if (orderRequest != null) {
            orderRequest.cancel();
            orderRequest = null;
        }
        if (walletRequest != null) {
            walletRequest.cancel();
            walletRequest = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are Order objects; the tap is tracked and the order is passed to the details screen
        // with request code 1.
        Order item = (Order) cardAdapter.getItem(position);
        TrackingManager.trackOrder(item);
        Intent intent = new Intent(this, LinkGiftCardResultActivity.class);
        intent.putExtra("order", item);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onAllStepsDone() {
        loadContent();
    }
}
