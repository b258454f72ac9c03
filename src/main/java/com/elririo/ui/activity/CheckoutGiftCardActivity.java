/*
 * Shows the wallet's gift cards as checkable rows for checkout. onCreate builds the title bar and
 * puts a scrolling vertical LinearLayout in place of the layout's ListView, then loadGiftCards
 * starts a wallet request limited to gift cards, with this activity as its callback. Both
 * callbacks clear pendingRequest and hand the request and result to runnables on the UI thread.
 * The fields are package-visible, so those runnables and the title-bar and row listeners in this
 * package can reach them. A RESULT_OK with request code 0 reloads the list.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.services.WalletRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.EmptyView;
import com.elririo.ui.view.ShopCheckoutGiftCardItemView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

/**
 * Checkout's gift card picker: lists the user's gift cards from the wallet, one of which can be
 * checked and handed back as "order"; "Add Gift Card" loads the card template and links a new card.
 */
public class CheckoutGiftCardActivity extends BaseAlertActivity implements ServiceCallback {

	ProgressDialog progressDialog;
	/**
	 * The row that is checked now. showGiftCards sets it when a row matches the card passed in,
	 * and leaves it null when no row matches.
	 */
	ShopCheckoutGiftCardItemView selectedItem;
	/**
	 * The wallet or template request in flight. Both callbacks set it back to null before posting
	 * work to the UI thread.
	 */
	ServiceRequest pendingRequest;
	/**
	 * Title bar holding the title, the home button and the done and add buttons. loadGiftCards
	 * also shows its progress indicator.
	 */
	TitleBar loadingView;
	/**
	 * Starts in the loading state and switches to the no-cards message when a load gives no rows.
	 */
	EmptyView statusView;
	private LinearLayout cardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; requesting one
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(Layout2.shop_checkout_gift_card_layout);
		// Installs the shared title layout into the custom title area, which exists only because
		// of the feature requested above.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
		loadingView = new TitleBar(findViewById(ViewIds.unify_title_bar));
		loadingView.setTitle(TextHelper.getAppString(StringResources.gift_cards));
		loadingView.setHomeClickListener(new GiftCardFinishListener(this));
		loadingView.addTitleButton(this, TextHelper.getAppString(StringResources.done), 0, new GiftCardSelectListener(this), 1);
		loadingView.addTitleButton(this, TextHelper.getAppString(StringResources.add_gift_card), 0, new GiftCardLoadListener(this), 3);

		// The cards are plain rows in a scrolling column in place of the layout's list.
		ListView list = (ListView) findViewById(android.R.id.list);
		cardList = new LinearLayout(this);
		cardList.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(cardList);
		((android.view.ViewGroup) list.getParent()).addView(scroll, 0);
		list.setVisibility(View.GONE);

		statusView = (EmptyView) findViewById(ViewIds.empty_view);
		statusView.showLoading(StringResources.loading);
		loadGiftCards();
	}

	private void loadGiftCards() {
		loadingView.showProgress();
		WalletRequest request = ServiceFactory.getInstance().createWalletRequest();
		// Only gift card entries are asked for, so other wallet item types never reach
		// showGiftCards.
		request.setTypes(new WalletItemType[] { WalletItemType.GiftCard });
		((BaseHttpService) request).setCallback(this);
		pendingRequest = request;
		request.start();
	}

	/** Loads the gift card template; its result opens the link screen. */
	void loadTemplates() {
		StoreItemService request = ServiceFactory.getInstance().createStoreItemService();
		request.setProductId(AppStateManager.getInstance().getGiftCardProductID());
		request.setPageId(AppStateManager.getInstance().getGiftCardStoreID());
		((BaseHttpService) request).setCallback(this);
		pendingRequest = request;
		request.start();
	}

	/** One checkable row per card; the card passed in with "objectID" starts checked. */
	void showGiftCards(List<Order> cards) {
		// Old rows are cleared first, so a reload after linking a card does not list the cards
		// twice.
		cardList.removeAllViews();
		// The card chosen earlier, if the caller passed one. When it is null, no row starts
		// checked.
		Order current = (Order) getIntent().getSerializableExtra("objectID");
		LayoutInflater inflater = LayoutInflater.from(this);
		// A null list is treated as empty.
		for (int i = 0; cards != null && i < cards.size(); i++) {
			ShopCheckoutGiftCardItemView item = (ShopCheckoutGiftCardItemView) inflater.inflate(Layout2.shop_checkout_gift_card_item, cardList, false);
			item.bind(cards.get(i), cardList);
			item.setOnClickListener(new GiftCardItemClickListener(this, item));
			// Cards are matched by id with a null-safe compare. If several rows share that id,
			// each is toggled and selectedItem ends on the last one.
			if (current != null && TextHelper.equalsNullSafe(current.getId(), cards.get(i).getId())) {
				item.toggle();
				selectedItem = item;
			}
			cardList.addView(item);
		}
		// When no rows were added, the empty view comes back with the no-cards message.
		if (cardList.getChildCount() == 0) {
			statusView.setVisibility(View.VISIBLE);
			statusView.showMessage(StringResources.no_gift_cards);
		}
	}

	@Override
	public void onFailure(ServiceRequest request, Exception error) {
		pendingRequest = null;
		runOnUiThread(new GiftCardFailRunnable(this, request));
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		pendingRequest = null;
		runOnUiThread(new GiftCardResultRunnable(this, request, result));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A card linked from here joins the list.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			loadGiftCards();
		}
	}
}
