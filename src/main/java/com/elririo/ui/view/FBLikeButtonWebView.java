/*
 * Shows a like control for one Page inside a frame: either a WebView that loads the like plugin
 * for the page's URL and polls its page through injected script, or, for a page already in the
 * user's hidden pages, a plain image button. setupWebView must run first, since it stores the page
 * and builds the child that reload, getPageUrl and the dialog code rely on. Saving runs through
 * the service callbacks. A CategorySaveService success feeds addPageToCategory, which starts a
 * SyncCategories run. That run's success removes a liked page from the hidden list and posts a
 * reload. Results and failures are posted back to the UI thread.
 */
package com.elririo.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elririo.model.Category;
import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.model.UserInfo;
import com.elririo.services.CategorySaveService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.SyncCategories;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.utils.DialogUtils;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class FBLikeButtonWebView extends FrameLayout implements
		ServiceCallback {

	protected Page page;
	protected Context context;
	protected WebView webView;
	protected ImageView likeImageView;

	private AlertDialog addPageDialog;
	Dialog dialog;
	/**
	 * Button size in density-independent pixels; getButtonLayoutParams converts it to pixels.
	 */
	public final int buttonWidth = 51;
	public final int buttonHeight = 24;
	/**
	 * Set by setupWebView when the page id is among the user's hidden pages. It selects the image
	 * button over the WebView, and after a category sync it leads to that id being removed from
	 * the list.
	 */
	private boolean liked = false;
	
	/**
	 * Shared by the like image view, so taps on it go to a ShowLikeClickListener bound to this
	 * view.
	 */
	private View.OnClickListener clickListener = new ShowLikeClickListener(this);
	
	public FBLikeButtonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FBLikeButtonWebView(Context context) {
		super(context);
		this.context = context;
	}

	public FBLikeButtonWebView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setFromWhere(int where) {
	}
	
	public void setOnPageLikedListener(ViewCallback callback) {}


	/**
	 * Appends the page to the category, stores only the categories that have an id as the app's
	 * list, and starts a sync with that list plus the category itself. The result comes back
	 * through onSuccess or onFailure. When copyCategory is false the category is first appended to
	 * the list from AppStateManager; onSuccess uses this for a category that was just saved.
	 */
	void addPageToCategory(Category category, Page pageToAdd,
			boolean copyCategory) {
		AppStateManager.getInstance().clearPageCache();

		List<Category> categories = AppStateManager.getInstance()
				.getCategories();

		if (!copyCategory) {
			categories.add(category);
		}

		List<Page> pages = category.getPages();
		// A null page list, or an add that the list rejects, posts the failure runnable and starts
		// no sync.
		if (pages == null || !pages.add(pageToAdd)) {
			post(new AddPageFailedRunnable(this));
			return;
		}

		// only categories that already have an id are synced
		List<Category> categoryList = new ArrayList<Category>();
		for (Category _category : categories) {
			if (_category.getCategoryId() != null) {
				categoryList.add(_category);
			}
		}
		AppStateManager.getInstance().setCategories(categoryList);

		final SyncCategories saveService = ServiceFactory.getInstance()
				.createSyncCategories();
		saveService.setCategories(categoryList);
		// The category is also passed on its own, because a newly saved category without an id
		// would have been left out of the filtered list.
		saveService.addCategory(category);
		saveService.setCallback(this);
		saveService.start();
	}

	/**
	 * Builds an empty category with the given name and saves it asynchronously; on success,
	 * onSuccess adds the current page to the saved category. The logo name is the category name
	 * lowercased in the app's locale, so "Music" gives "icon_music".
	 */
	void createCategory(final String categoryName) {
		Category category = ModelFactory.getInstance()
				.createEmptyCategory();
		category.setName(categoryName);
		category.setLogoUrl("icon_"
				+ categoryName.toLowerCase(SettingsManager
						.getInstance().getLocale()));

		final CategorySaveService saveService = ServiceFactory.getInstance()
				.createCategorySaveService();
		saveService.setCategory(category);

		saveService.setCallback(this);
		saveService.start();
	}

	/**
	 * Matches a category whose name equals the page's category name; returns null when none
	 * matches or the list is empty.
	 */
	Category findCategoryForPage(Page page) {
		List<Category> categories = AppStateManager.getInstance()
				.getCategories();
		Category _category = null;
		// When several categories share a name, the first match in list order wins.
		for (Category category : categories) {
			if (TextHelper.equalsNullSafe(category.getName(),
					page.getCategoryName())) {
				_category = category;
				break;
			}
		}
		return _category;
	}

	/**
	 * Builds the confirmation dialog once. Nothing is built while the view is disabled, which
	 * leaves addPageDialog null. The dialog can't be dismissed by back or outside taps, so the
	 * user must pick one of its two buttons.
	 */
	private void buildAddPageDialog() {
		if (isEnabled()) {
			String confirm = getResources().getString(
					StringResources.toc_menu_add_page);
			String cancel = getResources().getString(
					StringResources.toc_change_page_list);

			AlertDialog.Builder addPageDialogBuilder = new AlertDialog.Builder(context);
			addPageDialogBuilder.setTitle(getResources().getString(
					StringResources.toc_add_page_dialog_title));
			// The message is the base text, a space, and then the page's category name.
			addPageDialogBuilder.setMessage(context
					.getString(StringResources.toc_add_page_dialog_msg)
					+ " " + page.getCategoryName());
			addPageDialogBuilder.setCancelable(false);
			addPageDialogBuilder.setPositiveButton(confirm,
					new SaveCategoryClickListener(this));
			addPageDialogBuilder.setNegativeButton(cancel,
					new NoOpDialogClickListener(this));

			addPageDialog = addPageDialogBuilder.create();
		}
	}

	void showErrorDialog(String errorMessage) {
		Dialog errorDialog = DialogUtils.createErrorDialog(context, errorMessage,
				null, null);
		errorDialog.show();
	}

	/**
	 * Converts the fixed dp size to pixels for the current display; at density 2.0 this gives 102
	 * by 48, and the int cast drops any fraction.
	 */
	private LayoutParams getButtonLayoutParams() {
		Resources resources = getResources();
		int width = buttonWidth;
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				width, resources.getDisplayMetrics());
		int height = buttonHeight;
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				height, resources.getDisplayMetrics());
		return new LayoutParams(width, height);
	}

	protected WebView createWebView(Context context, String javaScript,
			WebViewClient webViewClient) {
		WebView webView = new WebView(context);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(getButtonLayoutParams());
		// Configuring before the client is set puts JavaScript and the bridge in place before any
		// URL is loaded.
		configureWebView(webView, javaScript);
		webView.setWebViewClient(webViewClient);
		return webView;
	}

	protected ImageView createLikeImageView(Context context) {
		ImageView likeImageView = new ImageView(context);
		likeImageView.setImageResource(Drawable2.unhide_button_state_selector);
		likeImageView.setOnClickListener(clickListener);
		likeImageView.setLayoutParams(getButtonLayoutParams());
		return likeImageView;
	}

	public void reload() {
		// Reloads from inside the loaded page so the plugin renders its like state again.
		webView.loadUrl("javascript:window.location.reload( true )");
	}

	protected void configureWebView(WebView webView, String javaScript) {
		webView.getSettings().setJavaScriptEnabled(true);
        // The name "Android" is the object that the polling script from getJavaScript calls for
        // showLike and showNoLike.
        webView.addJavascriptInterface(new FBLikeJsInterface(this), "Android");
		webView.setOnTouchListener(new LoadUrlOnTouchListener(this,
				javaScript));
	}
	

	protected void onPageBound(Page page) {
	}

	/**
	 * Request types other than these two are ignored.
	 */
	@Override
	public void onFailure(ServiceRequest request, Exception e) {
		if (request instanceof CategorySaveService) {
			post(new CreateCategoryFailedRunnable(this));
		} else if (request instanceof SyncCategories) {
			post(new SaveTocFailedRunnable(this));
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object response) {
		// A CategorySaveService success with a null response does nothing.
		if (request instanceof CategorySaveService && response != null) {
			addPageToCategory((Category) response, page, false);
		} else if (request instanceof SyncCategories) {
			if (liked) {
				UserInfo ui = AppStateManager.getInstance().getUserInfo();
				if (ui != null) {
					// The id is removed as a string, matching the string ids that setupWebView
					// reads from the hidden pages.
					ui.getHiddenPages().remove(String.valueOf(page.getId()));
				}
			}
			post(new ReloadPageRunnable(this));
		}
	}

	/**
	 * Shows the dialog only when show is true and the view is enabled. It is built on first use
	 * and reused on later calls; the second check covers a build that left addPageDialog null.
	 */
	protected void showAddPageDialog(boolean show) {
		if (show && isEnabled()) {
			if (addPageDialog == null) {
				buildAddPageDialog();
			}
			if (isEnabled() && addPageDialog != null) {
				addPageDialog.show();
			}
		}
	}

	/**
	 * Returns a javascript: URL that reads, once a second, the class of the first link and the
	 * action of the first form. A liked class, or an action containing 'disconnect', calls
	 * Android.showLike. A not-liked class, or an action containing 'connect', calls
	 * Android.showNoLike. Otherwise it tries again a second later, with no retry limit. The
	 * 'disconnect' test comes first because that text also contains 'connect'.
	 */
	protected String getJavaScript() {
		return "javascript:setTimeout(" +
				"function find()" +
				"{" +
				"var spans = document.getElementsByTagName('a'); " +
				"var sp = spans[0]; " + 
				"var className = sp!=null?sp.className:\"\"; " +
				
				"var forms = document.getElementsByTagName('form'); " +
				"var form = forms[0]; " +
				"var actionNode = form!=null?form.getAttributeNode('action'):null; " +
				"var value = actionNode!=null?actionNode.value:\"\";" +
				"if (className.indexOf('like_button_like') > 0 || value.search('disconnect') > 0) { " +
				"Android.showLike(); " +
				"} else if (className.indexOf('like_button_no_like') > 0 || value.search('connect') > 0) { " +
				"Android.showNoLike(); " +
				"} else { " +
				"setTimeout(find, 1000); " +
				"} " +
				"}, 1000);";
	}

	protected String getPageUrl() {
		// The page URL is used as the liked href and is inserted without URL encoding.
		return String.format(
				"https://www.facebook.com/plugins/like.php?"
						+ "layout=standard"
						+ "&show_faces=false"
						+ "&locale=en_US"
						+ "&action=like"
						+ "&colorscheme=light"
						+ "&href=%s",
						page.getPageUrl());
	}


	protected WebViewClient getWebViewClient() {
		return new FBLikeButtonWebClient(this);
	}

	/**
	 * Binds the page and adds its child view; each call adds another child.
	 */
	public void setupWebView(Page pageArg) {
		
		page = pageArg;
		
		// No page counts as hidden while no user info is loaded yet.
		UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
		if (userInfo != null) {
			// Ids are compared null-safely, and one match is enough to mark the page liked.
			for (String id : userInfo.getHiddenPages()) {
				if (TextHelper.equalsNullSafe(id, page.getId())) {
					liked = true;
					break;
				}
			}
		}

		WebViewClient webViewClient = null;
		if (liked) {
			likeImageView = createLikeImageView(context);
			addView(likeImageView);
		} else {
			webViewClient = getWebViewClient();
			webView = createWebView(context, getJavaScript(), webViewClient);
			addView(webView);
		}
		
		// With no network the image button is disabled or the WebView hidden, and no URL is
		// loaded; the view does not check the network again later.
		if (!AppStateManager.getInstance().isNetworkAvailable()) {
			if (likeImageView != null) { 
				likeImageView.setEnabled(false);
			}
			if (webView != null) {
				webView.setVisibility(View.INVISIBLE);
			}
		} else if (webView != null) {
			webView.loadUrl(getPageUrl());
		}
	}

}
