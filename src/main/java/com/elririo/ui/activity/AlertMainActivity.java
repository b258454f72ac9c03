package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.elririo.model.UserInfo;
import com.elririo.push.GCMIntentService;
import com.elririo.ui.AlertTabFactory;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.BorderLoaderImageView;
import com.elririo.ui.view.NavigationHorizontalScrollView;
import com.elririo.ui.view.SwipeGestureListener;
import com.elririo.utils.DeepLinkRouter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.location.LocationListenerService;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AlertTabDefinition;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a horizontal scroll view holds the left menu (child 0) and the tab content (child
 * 1). menuOpen, the displayed child and the visibility of mainViewCover must change together.
 */
public class AlertMainActivity extends BaseAlertTabActivity implements View.OnClickListener, SwipeGestureListener {
	protected TabHost tabHost;
	protected NavigationHorizontalScrollView scrollView;
	protected LinearLayout menuContainer;
	protected View leftView;
	protected View mainContent;
	protected UserInfo userInfo;
	protected boolean menuOpen = false;
	/**
	 * Tab id to select once the upgrade session (request code 1) returns RESULT_OK. -1 means none.
	 */
	protected int pendingTabId = -1;
	private View mainViewCover;
	
	protected View selectedMenuView;
	/**
	 * Sized to 3 in setupTabs and reset by resetTabArrays. Left null until setupTabs runs.
	 */
	private int[] tabLeftOffsets;
	private int[] tabRightOffsets;
	private boolean[] tabVisibleFlags;
	
	private AppStateManager appStateManager = AppStateManager.getInstance();
	
	private InputMethodManager inputMethodManager;
	
	protected List<AlertTabDefinition> tabDefinitions;
	
	/*package*/ int maxScrollX;	

	protected DisplayMetrics displayMetrics;

	/**
	 * Adds a menu item and its divider to the menu container
	 * 
	 * @param currentTab	Definition of the item to add
	 * @param nextTab		Definition of the following item, or null
	 */
	private void addMenuItem(AlertTabDefinition currentTab, AlertTabDefinition nextTab) {
		View view;
		
		// Pick the layout by the kind of entry
		if (currentTab.getId() == 14) {
			view = getLayoutInflater().inflate(Layout2.single_menu_label, menuContainer, false);
		} else if (currentTab.getId() == 9) {
			view = getLayoutInflater().inflate(Layout2.linking_menuitem, menuContainer, false);
		} else if (currentTab.getId() == 0) {
			view = getLayoutInflater().inflate(Layout2.inbox_menu_item, menuContainer, false);
		} else {
			view = getLayoutInflater().inflate(Layout2.single_menu_item, menuContainer, false);
		}

		// Tag with the tab id so clicks can find the tab
		view.setTag(String.valueOf(currentTab.getId()));
		
		// Update the drawable
		String iconUrl = currentTab.getIconName();
		// A named drawable takes precedence over getIconResId. getIdentifier returns 0 when no
		// resource has that name, which falls through to the fixed resource id.
		int res = TextHelper.isNotEmpty(iconUrl) ? getResources().getIdentifier(iconUrl, "drawable", getPackageName()) : 0;
		if (res == 0) {
			res = currentTab.getIconResId();
		}
		int color = currentTab.getIconColor();
		
		// And now the text - because of the way the XML is defined, we can reliably expect there to be a TextView
		// in the top level ViewGroup's immediate children
		TextView text = null;
		ImageView icon = null;
		// A bare TextView row has no icon, so the icon and its color are skipped for it.
		if (view instanceof TextView) {
			text = (TextView) view;
		} else if (view instanceof ViewGroup) {
			icon = (ImageView) view.findViewById(ViewIds.menu_icon);
			ViewGroup group = (ViewGroup) view;
			for (int j = 0; j < group.getChildCount(); j++) {
				if (group.getChildAt(j) instanceof TextView) {
					text = (TextView) group.getChildAt(j);
					break;
				}
			}
		}
		
		// Rows without a TextView get no icon or title but are still added below.
		if (text != null) {
			if (res != 0 && res != -1 && icon != null) {
				icon.setImageResource(res);
				// A color of 0 means no background. Otherwise the icon gets rounded corners of
				// 3dp, rounded: 3 * 2.0 + 0.5 = 6.5 px at density 2.0.
				if (color != 0) {
					PaintDrawable bgDrawable = new PaintDrawable(color);
			        float px = 3 * getResources().getDisplayMetrics().density + 0.5f;
			        bgDrawable.setCornerRadius(px);
					icon.setBackgroundDrawable(bgDrawable);
				}
			}
			String title = currentTab.getTitle();
			// Ids 0 and -1 both mean no string resource.
			if (TextHelper.isEmpty(title) && (currentTab.getTitleResId() != 0) && (currentTab.getTitleResId() != -1)) {
				// Fall back to the string resource when no title is given
				title = getString(currentTab.getTitleResId());
			}
			// For headers in the LHM, we need to make them all upper case
			if (currentTab.getId() == 14) {
				// Throws if the header has neither a title nor a usable title resource id.
				title = title.toUpperCase(SettingsManager.getInstance().getLocale());
			}
			text.setText(title);
		}
		
		menuContainer.addView(view, menuContainer.getChildCount());
		
		View sep;
		if (currentTab.getId() == 14) {
			// Titles get the header separator
			sep = getLayoutInflater().inflate(Layout2.left_menu_divider1, menuContainer, false);
		} else {
			// If we're at the bottom or above a header, don't show an item separator
			if ((nextTab == null) || (nextTab.getId() == 14)) {
				sep = null;
			} else {
				// Otherwise show the item separator
				sep = getLayoutInflater().inflate(Layout2.left_menu_divider2, menuContainer, false);
			}
		}
		if (sep != null) {
			menuContainer.addView(sep, menuContainer.getChildCount());
		}
	}
	
	/**
	 * Run the startup task on a background thread
	 */
	private void startLocationService() {
		// LocationStartTask runs off the UI thread so that onCreate does not block on location
		// startup.
		LocationStartTask thread = new LocationStartTask(this);
		new Thread(thread).start();
	}

	/** Cover color whose alpha follows how far the menu is open */
	private int computeCoverColor() {
		double ratio = (float) (maxScrollX - scrollView.getScrollX()) / maxScrollX;
		return (int) ((ratio > 0.0 ? ratio * 0.75 + 0.25 : 1.0) * 136.0) << 24;
	}

	/** Hide the soft keyboard */
	final void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
	}

	/** Open the upgrade session screen */
	private void startUpgradeSession() {
		startActivityForResult(new Intent(this, UpgradeSessionActivity.class), 1);
	}
	
	/** Refresh the GCM state when a registration id exists */
	private void registerGcm() {
		// Only refreshes when a push registration id is stored. Any exception is swallowed so that
		// login can continue.
		if (TextHelper.isNotEmpty(AppStateManager.getInstance().getRegistrationId())) { 
			try {
				Context context = AppStateManager.getInstance().getApplicationContext();
				com.google.android.gcm.GCMRegistrar.unregister(context);
				GCMIntentService.resetAll(context);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Return the index of a tab id
	 * 
	 * @param id ID of the tab
	 * @return Index of tab, or -1 if not found
	 */
	public int indexOfTab(int id) {
		// Returns a position in tabDefinitions, which is also the TabHost index because addTab
		// follows the same order.
		for (int i = 0; i < tabDefinitions.size(); i++) {
			if (tabDefinitions.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}


	/** Intialize variables */
	protected void initViews() {
		scrollView = (NavigationHorizontalScrollView) findViewById(ViewIds.scroll_view);
		menuContainer = (LinearLayout) findViewById(ViewIds.left_menus);
		leftView = findViewById(ViewIds.left_view);
		// The menu and content start invisible. The NavigationLayoutListener registered in
		// setupScrollView receives both views.
		leftView.setVisibility(View.INVISIBLE);
		leftView.setBackgroundResource(android.R.color.transparent);
		mainContent = findViewById(ViewIds.main_content);
		mainContent.setVisibility(View.INVISIBLE);
		mainViewCover = mainContent.findViewById(ViewIds.main_view_cover);
		mainViewCover.setOnClickListener(this);
		mainViewCover.setVisibility(View.GONE);
		// When menuOpen is already true at this point, the cover is shown at once with a color
		// that follows the scroll position.
		if (menuOpen) {
			mainViewCover.setVisibility(View.VISIBLE);
			mainViewCover.setBackgroundColor(computeCoverColor());
		}

		setupScrollView();
	}

    /**
     * Add the tabs to the activity
     * 
     * @param definition
     *            Definition of new Tab
     */
	protected void addTab(AlertTabDefinition definition) {
    	Class clazz = definition.getActivityClass();
    	Intent intent = new Intent(this, clazz);
    	definition.prepareIntent(intent, getIntent());

        // The tag is the tab id as a string, which setCurrentTabByTag in onActivityResult relies
        // on. The indicator is an empty View because the left menu replaces the tab bar.
        TabHost.TabSpec spec = tabHost.newTabSpec(definition.getId() + "")
        		.setIndicator(new View(this))
        		.setContent(intent);
        tabHost.addTab(spec);
    }
	
	/**
	 * Decide whether a swipe should move the menu
	 */
	@Override
	public boolean onSwipe(MotionEvent e, float distance) {
		boolean swipe = false;
		// When the content is fully in view, only a swipe starting within 100dp of the left edge,
		// with e.getX() - distance > 0, opens the menu.
		if (scrollView.getScrollX() == maxScrollX) {
			boolean rtl = e.getX() - distance > 0;
			if (rtl && e.getX() < 100 * displayMetrics.density) {
				swipe = true;
			}
		} else if (scrollView.getScrollX() < maxScrollX) {
			if (scrollView.getScrollX() == 0) {
				// With the menu fully open, the swipe must cover the whole menu width.
				if (distance >= maxScrollX) {
					swipe = true;
				}
			} else {
				// While part way open, a swipe counts once it would land within 200 px of the
				// closed position.
				if (scrollView.getScrollX() + distance >= maxScrollX - 200) {
					swipe = true;
				}
			}
		}
		return swipe;
	}

	/**
	 * Try to find a tab definition
	 * 
	 * @param id ID of the tab
	 * @return Definition of the tab, or null if not found
	 */
	protected AlertTabDefinition findTabDefinition(int id) {
		for (int i = 0; i < tabDefinitions.size(); i++) {
			AlertTabDefinition definition = tabDefinitions.get(i);
			if (definition.getId() == id) {
				return definition;
			}
		}
		// Id 12 is not required to be in tabDefinitions; when it is missing, a fresh definition is
		// built by AlertTabFactory.
		if (id == 12) {
			return AlertTabFactory.createAccountTab();
		}
		return null;
	}

	/**
	 * Update the account view or profile button with details of the user.
	 * Updates view visibilities based upon if account is logged in or not.
	 */
	public void updateAccountView() {
		// Update profile icon
		BorderLoaderImageView icon = (BorderLoaderImageView) findViewById(ViewIds.account_icon);
		icon.setDefaultImageResource(Drawable2.icon_avatar);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setBorderRatio(0);
		icon.setRadius(8);
		TextView name = (TextView) findViewById(ViewIds.account_name);
		UserInfo user = appStateManager.getUserInfo();
		// A null or anonymous user gets the login button instead of the account row.
		if ((user == null) || user.isAnonymous()) {
			findViewById(ViewIds.login_in).setVisibility(View.VISIBLE);
			findViewById(ViewIds.account_tab).setVisibility(View.GONE);
		} else {
			icon.loadImage(user.getProfilePictureURL(), 8);
			name.setText(user.getName());
			
			findViewById(ViewIds.login_in).setVisibility(View.GONE);
			findViewById(ViewIds.account_tab).setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Update the "unlinked" badge to show the linked vs unlinked icon
	 */
	public void updateUnlinkedBadge() {
		userInfo = AppStateManager.getInstance().getUserInfo();
		ImageView unlinked = (ImageView) menuContainer.findViewById(ViewIds.un_linked);
		// Only applies when the menu contains the id 9 row, which carries the un_linked icon.
		if ((unlinked != null) && (findTabDefinition(9) != null)) {
			if ((userInfo == null) || !TextHelper.isNotEmpty(userInfo.getLinkedId())) {
				unlinked.setImageResource(Drawable2.icon_nav_unlinked);
			} else {
				unlinked.setImageResource(Drawable2.icon_nav_linked);
			}
		}
	}

	/**
	 * Update the unread message badge
	 */
	public void setMessageBadge(final int messageCount) {
		View vw = findViewById(ViewIds.message_badge);
		if ((vw != null) && (vw instanceof TextView)) {
			// A count of 0 hides the badge. Any other value, negative included, is shown as text.
			if (messageCount == 0) {
				vw.setVisibility(View.GONE);
			} else {
				vw.setVisibility(View.VISIBLE);
				((TextView) vw).setText(String.valueOf(messageCount));
			}
		}
	}

	/**
	 * If we have a scroll view, set it up with handlers
	 */
	protected void setupScrollView() {
		scrollView.initChildViews();
		ViewTreeObserver obs = scrollView.getViewTreeObserver();
		// The last argument is 45dp converted to pixels.
		obs.addOnGlobalLayoutListener(new NavigationLayoutListener(this, scrollView, 1, new View[] { leftView, mainContent },
				(int) (45 * displayMetrics.density)));
		// Starts with the content (child 1) displayed and the menu closed.
		scrollView.setCurrentDisplayedChild(1);
		scrollView.setMaximumVisibleChild(1);
		scrollView.setOnScrollListener(this);
	}

	/**
	 * Setup the actual tabs / ticket types
	 */
	protected void setupTabs() {
		// Get the latest array of tickets
		List<AlertTabDefinition> definitions = AlertTabFactory.buildTabs(AlertSkinConfig.getInstance().getNavMenu());
		List<AlertTabDefinition> menuDefinitions = new ArrayList<AlertTabDefinition>();
		// Populate menu based on tickets
		for (int i = 0; i < definitions.size(); i++) {
			AlertTabDefinition ticket = definitions.get(i);
			// Headers (id 14) and ids of 1000 and above without an activity class appear only in
			// the menu and get no tab.
			if (ticket.getId() == 14 || (ticket.getId() >= 1000 && ticket.getActivityClass() == null)) {
				menuDefinitions.add(ticket);
			}
			// Id 12 and activity-less ids of 1000 and above get no menu row. A following id 12
			// counts as the end of the list for divider purposes.
			if (ticket.getId() == 12 || (ticket.getId() >= 1000 && ticket.getActivityClass() == null)) {
				continue;
			}
			AlertTabDefinition nextTicket = null;
			if ((i + 1) < definitions.size()) {
				nextTicket = definitions.get(i + 1);
			}
			if ((nextTicket != null) && (nextTicket.getId() == 12)) {
				nextTicket = null;
			}
			addMenuItem(ticket, nextTicket);
		}

		// Removes menu-only entries, so tab indexes match TabHost indexes. contains uses equals on
		// the definitions.
		if (menuDefinitions.size() > 0) {
			tabDefinitions = new ArrayList<AlertTabDefinition>();
			for (int i = 0; i < definitions.size(); i++) {
				if (!menuDefinitions.contains(definitions.get(i))) {
					tabDefinitions.add(definitions.get(i));
				}
			}
		} else {
			tabDefinitions = definitions;
		}
		
		// Published before the tabs are added, so other screens see the same list that the TabHost
		// uses.
		AppStateManager.getInstance().setTabDefinitions(tabDefinitions);
		
		// Then add the tabs to the struct
		tabHost = getTabHost();
		// The listener is set before tabs are added, so adding the first tab already reaches it.
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		for (int i = 0; i < tabDefinitions.size(); i++) {
			addTab(tabDefinitions.get(i));
		}
		// Update the visible flags
		refreshTabs();

		tabLeftOffsets = new int[3];
		tabRightOffsets = new int[3];
		tabVisibleFlags = new boolean[3];
		resetTabArrays();		
	}

	/** Update which tab is selected in the menu */
	protected void updateSelectedTab() {
		// Assumes the TabHost index is valid for tabDefinitions, which holds because both come
		// from the same loop.
		AlertTabDefinition definition = tabDefinitions.get(tabHost.getCurrentTab());
		if (definition != null) {
			if (selectedMenuView != null) {
				selectedMenuView.setSelected(false);
			}
			selectedMenuView = menuContainer.findViewWithTag(definition.getId() + "");
			if (selectedMenuView != null) {
				selectedMenuView.setSelected(true);
			}
		}
	}

	/** Update the selected tab and close the menu if it is open */
	protected void refreshTabs() {
		updateSelectedTab();

		userInfo = AppStateManager.getInstance().getUserInfo();
		boolean linked = (userInfo != null) && TextHelper.isNotEmpty(userInfo.getLinkedId());
		if (!linked && (userInfo != null) && !userInfo.isAnonymous() && (findTabDefinition(9) != null)) {
			// Signed in but not linked: nothing to change here
		}

		// Closes the menu by scrolling back to the menu width, the content position.
		if (menuOpen) {
			int scrollTo = menuOpen ? leftView.getMeasuredWidth() : 0;
			scrollView.smoothScrollTo(scrollTo, 0);
			menuOpen = !menuOpen;
			scrollView.setCurrentDisplayedChild(1);
			mainViewCover.setVisibility(View.GONE);
		}
	}
	
	/** Reset the visibility offsets and flags arrays */
	private void resetTabArrays() {
		for (int i = 0; i < tabVisibleFlags.length; i++) {
			tabVisibleFlags[i] = true;
			tabLeftOffsets[i] = 0;
			tabRightOffsets[i] = 0;
		}
		
	}

	protected boolean isSwipeEnabled() {
		return true;
	}

	/**
	 * Sync the menu state and the cover with the displayed child
	 */
	@Override
	public void onShow() {
		int visible = scrollView.getCurrentDisplayedChild();

		menuOpen = false;
		mainViewCover.setVisibility(View.VISIBLE);
		mainViewCover.setBackgroundColor(computeCoverColor());

		if (visible == 0) {
			menuOpen = true;
		} else {
			mainViewCover.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Show the cover unless the content is fully in view
	 */
	@Override
	public void onHide() {
		// The cover is hidden only when scrollX equals maxScrollX exactly.
		if ((scrollView.getScrollX() >= maxScrollX) && (scrollView.getScrollX() <= maxScrollX)) {
			mainViewCover.setVisibility(View.INVISIBLE);
		} else {
			mainViewCover.setVisibility(View.VISIBLE);
			mainViewCover.setBackgroundColor(computeCoverColor());
		}
	}

	/** Open or close the menu, respective of current position */
	public void toggleMenu() {
		hideKeyboard();
		// While open, the view scrolls to the menu width, which shows the content. While closed,
		// it scrolls to 0, which shows the menu.
		int scrollTo = menuOpen ? leftView.getMeasuredWidth() : 0;
		scrollView.smoothScrollTo(scrollTo, 0);
		menuOpen = !menuOpen;
		if (menuOpen) {
			mainViewCover.setVisibility(View.VISIBLE);
			mainViewCover.setBackgroundColor(computeCoverColor());
		} else {
			mainViewCover.setVisibility(View.GONE);
		}
		syncMenuChild();
	}
	
	/** Helper method to display the proper menu view */
	private void syncMenuChild() {
		if (menuOpen) {
			scrollView.setCurrentDisplayedChild(0);
		} else {
			scrollView.setCurrentDisplayedChild(1);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the upgrade session. A cancelled result leaves pendingTabId in place.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			// Update our tab selection
			if (pendingTabId != -1) {
				tabHost.setCurrentTabByTag(pendingTabId + "");
			}
			pendingTabId = -1;

			// Refresh our tab contents
			refreshTabs();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View sender) {
		// Tapping the cover only closes the menu. It never opens it.
		if (sender.getId() == ViewIds.main_view_cover) {
			if (menuOpen) {
				int scrollTo = menuOpen ? leftView.getMeasuredWidth() : 0;
				scrollView.smoothScrollTo(scrollTo, 0);
				menuOpen = !menuOpen;
			}
			if (menuOpen) {
				mainViewCover.setVisibility(View.VISIBLE);
				mainViewCover.setBackgroundColor(computeCoverColor());
			} else {
				mainViewCover.setVisibility(View.GONE);
			}
			syncMenuChild();
		} else if (sender.getId() == ViewIds.login_in) {
			/*
	         * Check if user logged in
	         */
			if ((AppStateManager.getInstance().getUserInfo() == null) || AppStateManager.getInstance().getUserInfo().isAnonymous()) {
				this.startUpgradeSession();
			} else {
				registerGcm();
				LoginRedirectThread thread = new LoginRedirectThread(this);
				thread.start();
			}
		}
	}

	/**
     * Create our UI elements
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a signed-in user the base has sent the user to login: returns before any layout
		// is set, so none of the view fields are initialised in that case.
		if (!AppStateManager.getInstance().hasUserInfo()) {
			return;
		}

		// Don't display title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		displayMetrics = getResources().getDisplayMetrics();
		
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (AppStateManager.getInstance().isGeofencingEnabled()) {
			Intent intent = new Intent(AppStateManager.getInstance().getApplicationContext(), LocationListenerService.class);
			intent.putExtra("update_fence_status", true);
			AppStateManager.getInstance().getApplicationContext().startService(intent);
		}

		// initViews needs the layout, and setupTabs needs menuContainer from initViews, so this
		// order is required.
		setContentView(Layout2.main);
		
		initViews();
		setupTabs();
		startLocationService();
		
		if ((getIntent().getData() != null)) {
			// Intents whose action is this app's Facebook application action are not routed as
			// deep links.
			if ((getIntent().getAction() == null) || !TextHelper.equalsNullSafe(getIntent().getAction(), "com.facebook.application." + AppStateManager.getInstance().getFacebookAppID())) {
				DeepLinkRouter.handleLink(this, getIntent().getDataString());
			}
		}
	}

	/**
	 * Handle click events for a menu item
	 * 
	 * @param view	View from Android
	 */
	public void onMenuItemClicked(View view) {
		int id = Integer.valueOf((String) view.getTag());
		AlertTabDefinition definition = findTabDefinition(id);
		int clickedPageIndex = indexOfTab(id);
		if (clickedPageIndex != -1) {
			int currentlySelectedPageIndex;
			scrollView.setMaximumVisibleChild(1);
			// Read before switching, so onSelected receives the id of the tab that was shown
			// before.
			currentlySelectedPageIndex = tabHost.getCurrentTab();
			if (tabHost.getCurrentTab() != clickedPageIndex) {
				tabHost.setCurrentTab(clickedPageIndex);
			}
			if (definition != null) {
				definition.onSelected(getCurrentActivity(), tabDefinitions.get(currentlySelectedPageIndex).getId());
			}
			int scrollTo = leftView.getMeasuredWidth();
			scrollView.smoothScrollTo(scrollTo, 0);
			menuOpen = false;
			scrollView.setCurrentDisplayedChild(1);
			mainViewCover.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if ((intent != null) && (intent.getExtras() != null)) {
			Bundle extras = intent.getExtras();
			// getInt returns 0 when there is no "tab" extra, which then selects id 0 if such a tab
			// exists.
			int id = extras.getInt("tab");
			AlertTabDefinition definition = findTabDefinition(id);
			
			// A tab that needs a signed-in user is remembered for after login. Only id 12 starts
			// the upgrade session here, yet the tab is still switched to below.
			if ((definition != null) && !definition.isAnonymousAllowed()) {
				userInfo = AppStateManager.getInstance().getUserInfo();
				if ((userInfo == null) || userInfo.isAnonymous()) {
					pendingTabId = id;
					if (id == 12) {
						startUpgradeSession();
					}
				}
			}
			
			int page = indexOfTab(id);
			if (page != -1) {
				tabHost.setCurrentTab(page);
				if (page >= 0) {
					Activity act = getCurrentActivity();
					tabDefinitions.get(page).handleExtras(act, extras);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers the current tab's activity, not this host, as the current activity.
		AppStateManager.getInstance().setCurrentActivity(getCurrentActivity());
		updateAccountView();
		userInfo = AppStateManager.getInstance().getUserInfo();
		updateUnlinkedBadge();
	}
}
