/*
 * Shows a store item's details (snapshot image, title, author, description) with a title bar that
 * offers share buttons. The item either arrives ready-made in the intent extras or is fetched by
 * store id and product id, and the views are filled once it is available. The author name may also
 * be fetched separately by page id. Both lookups report back through onSuccess and onFailure,
 * which clear the matching request field. An item lookup still pending when the screen stops is
 * cancelled and started again on restart.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.AccountType;
import com.elririo.model.Page;
import com.elririo.model.UserInfo;
import com.elririo.model.store.StoreItem;
import com.elririo.services.BaseHttpService;
import com.elririo.services.PageService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.ShareHandler;
import com.elririo.utils.ShareHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

public class PDFDetailsActivity extends BaseAlertActivity implements OnClickListener,
		ServiceCallback {
	// Data
	StoreItem storeItem;
	/**
	 * Store id and product id from the extras, used only when no item was passed in and it must be
	 * fetched.
	 */
	private String storeId;
	private String productId;
	/**
	 * The author name and page id shown under the title; a Page extra overrides both in onCreate.
	 */
	private String pageName = "";
	private String pageId = "";
	/**
	 * Created with the activity, so posted runnables run on the thread that built it.
	 */
	private Handler handler = new Handler();
	// Rpc
	private StoreItemService storeItemRequest;
	/**
	 * Set when onStop cancels a pending item lookup, so that onRestart knows to start it again.
	 */
	private boolean reloadOnRestart;
	private PageService pageRequest;
	// Title bar
	private TitleBar titleBar;
	private View facebookButton;
	private View twitterButton;
	private View smsButton;
	private View emailButton;
	// Share handler
	private ShareHandler shareHandler;

	// auxiliary methods
	final void populateViews() {
		// PDF viewer
		LoaderImageView pdfFileSnapshot = (LoaderImageView) findViewById(ViewIds.file_snapshot);
		// The snapshot image is loaded from the item's small image URL, the small URL of its first
		// image source.
		pdfFileSnapshot.loadImage(storeItem.getSmallImageUrl(), 0);
		// title
		TextView itemTitle = (TextView) findViewById(ViewIds.file_title);
		itemTitle.setText(storeItem.getName());
		// author
		TextView author = (TextView) findViewById(ViewIds.author);
		// The author is looked up only when no name is known but a page id is. Any earlier page
		// request is cancelled first, so at most one runs at a time. Meanwhile the author text is
		// set to the current, possibly blank, name.
		if (TextHelper.isBlank(pageName) && TextHelper.isNotBlank(pageId)) {
			if (pageRequest != null) {
				pageRequest.cancel();
			}
			pageRequest = ServiceFactory.getInstance().createPageService();
			pageRequest.setPageId(pageId);
			((BaseHttpService) pageRequest).setCallback(this);
			pageRequest.start();
		}
		author.setText(pageName);
		// description
		TextView pdfFileDescription = (TextView) findViewById(ViewIds.file_description);
		pdfFileDescription.setText(storeItem.getDescription());
		findViewById(ViewIds.view_pdf).setOnClickListener(new PdfDownloadClickListener(this));

		setupShareButtons();
	}

	/**
	 * Builds the title bar and, for items with both a product id and a store id, the share buttons
	 * that onClick compares against by identity.
	 */
	private void setupShareButtons() {
		View titleBarView = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(titleBarView);
		titleBar.setTitle(storeItem.getName());
		titleBar.setHomeClickListener(new PdfBackClickListener(this));
		if (storeItem != null && TextHelper.isNotBlank(storeItem.getProductId())
				&& TextHelper.isNotBlank(storeItem.getStoreId())) {
			UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
			// The Facebook button is added when Facebook is a supported sign-in type or a
			// non-guest user is signed in; otherwise facebookButton stays null and onClick never
			// matches it.
			if (AppStateManager.getInstance().getSupportedAuthenticationTypes()
					.contains(AccountType.Facebook) || (userInfo != null && !userInfo.isGuest())) {
				facebookButton = titleBar.addOrUpdateButton(this,
						TextHelper.getAppString(StringResources.facebook), Drawable2.fb_white, this,
						3, true);
			}
			twitterButton = titleBar.addOrUpdateButton(this,
					TextHelper.getAppString(StringResources.twitter), Drawable2.twitter_white,
					this, 3, true);
			emailButton = titleBar.addOrUpdateButton(this,
					TextHelper.getAppString(StringResources.email), Drawable2.mail_white, this,
					3, true);
			smsButton = titleBar.addOrUpdateButton(this,
					TextHelper.getAppString(StringResources.sms), Drawable2.sms_white, this,
					3, true);
			ImageView extra = (ImageView) titleBar.getButton()
					.findViewById(com.elririo.ui.ViewIds.icon);
			if (extra != null) {
				extra.setImageResource(Drawable2.trela_an_share);
			}
			titleBar.forgetButton();
		}
	}

	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
		// Failures only clear the request field, so later null checks in onStop and populateViews
		// see no pending call; nothing is shown to the user.
		if (request instanceof StoreItemService) {
			storeItemRequest = null;

		} else if (request instanceof PageService) {
			pageRequest = null;
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		if (request instanceof StoreItemService) {
			storeItemRequest = null;
			// The fetched item replaces any earlier one, and the share helper is rebuilt around it
			// before the runnable is posted.
			storeItem = (StoreItem) result;
			shareHandler = new ShareHelper(this, storeItem);
			handler.post(new PdfLoadRunnable(this));
		} else if (request instanceof PageService) {
			pageRequest = null;
			// The author result is handed to a runnable on the UI thread, since the callback may
			// arrive on another thread.
			runOnUiThread(new PdfAuthorRunnable(this, result));
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with back always reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the views stored in setupShareButtons; any other
		// view is ignored.
		if (v == facebookButton) {
			shareHandler.shareToFacebook();
		} else if (v == twitterButton) {
			shareHandler.fetchIfOnline();
		} else if (v == smsButton) {
			shareHandler.fetchWithDialog();
		} else if (v == emailButton) {
			shareHandler.fetchPendingRequest();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, and the custom
		// title layout to be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(Layout2.pdf_details);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);

		// Initialize PDF details
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pageName = extras.getString("pageName");
			pageId = extras.getString("pageID");
			storeItem = (StoreItem) extras.getSerializable("item");
			// The share helper is built even when storeItem is null at this point. It is
			// rebuilt once a fetched item arrives.
			shareHandler = new ShareHelper(this, storeItem);
			storeId = extras.getString("storeID");
			productId = extras.getString("productID");
			// A Page extra wins over the separate pageID and pageName extras. Without either, the
			// store id serves as the page id, and it may be null too.
			Page page = (Page) extras.get("page");
			if (page != null) {
				pageId = page.getId();
				pageName = page.getName();
			} else if (pageId == null) {
				pageId = storeId;
			}
		}

		// A passed-in item is shown at once. Otherwise it is fetched only when both ids are
		// non-blank; with neither, the views are never filled.
		if (storeItem != null) {
			populateViews();
		} else if (TextHelper.isNotBlank(storeId) && TextHelper.isNotBlank(productId)) {
			loadStoreItem();
		}
	}

	private void loadStoreItem() {
		storeItemRequest = ServiceFactory.getInstance().createStoreItemService();
		// The store id is passed as the page id, and forceRefresh is set on every fetch.
		storeItemRequest.setPageId(storeId);
		storeItemRequest.setProductId(productId);
		storeItemRequest.setForceRefresh(true);
		((BaseHttpService) storeItemRequest).setCallback(this);
		storeItemRequest.start();
	}

	@Override
	protected void onStop() {
		// Only a lookup still in flight is cancelled and flagged; one that already finished needs
		// no reload.
		if (storeItemRequest != null) {
			storeItemRequest.cancel();
			storeItemRequest = null;
			reloadOnRestart = true;
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The item lookup cancelled in onStop starts again when the screen comes back.
		if (reloadOnRestart) {
			reloadOnRestart = false;
			loadStoreItem();
		}
	}

}
