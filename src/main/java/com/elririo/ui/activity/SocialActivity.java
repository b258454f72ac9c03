package com.elririo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elririo.model.AccountType;
import com.elririo.model.SocialNetworkType;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ExternalSocialFragment;
import com.elririo.ui.container.FlaggedFragment;
import com.elririo.ui.container.SocialTabFragment;
import com.elririo.ui.view.SocialContainerView;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AlertSocialNetworkDef;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows the configured social networks, one tab per network
 */
public class SocialActivity extends BaseAlertFragmentActivity implements View.OnClickListener {

	/**
	 * Title bar built in setupTitleBar during onCreate; null until then.
	 */
	protected TitleBar titleBar;
	protected FlaggedFragment currentTab;
	/**
	 * Fragments created so far, so onResume can refresh each one; a fragment is added at most
	 * once.
	 */
	protected List<FlaggedFragment> tabs;
	/**
	 * One layout per shown network, in header order; each carries its AlertSocialNetworkDef as tag
	 * for onClick and updateTabColors.
	 */
	protected List<RelativeLayout> tabLayouts;
	protected List<AlertSocialNetworkDef> networks;

	protected SocialContainerView container;
	protected LinearLayout tabHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Layout2.activity_social);
		setupTitleBar();

		container = (SocialContainerView) findViewById(ViewIds.social_content_layout);
		tabHeader = (LinearLayout) findViewById(ViewIds.social_tab_header);
		// Registered before setupTabs, which clears it again when fewer than two networks exist.
		container.setExpandableHeader(tabHeader);

		// Must exist before loadInitialTab, since showTab appends to it.
		tabs = new ArrayList<FlaggedFragment>();

		networks = getSocialNetworks();
		// Runs before loadInitialTab so updateTabColors finds the tab layouts to recolor.
		setupTabs();

		loadInitialTab();
	}

	@Override
	public void onResume() {
		super.onResume();

		// refresh every loaded tab once and clear the flag
		if (AppStateManager.getInstance().isGeofenceSynced()) {
			if (tabs != null) {
				for (FlaggedFragment fragment : tabs) {
					fragment.refreshContent();
				}
			}

			AppStateManager.getInstance().setGeofenceSynced(false);
		}
	}

	/** Wire up the title buttons and texts */
	private void setupTitleBar() {
		View titleBarView = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(titleBarView);
		titleBar.setTitle(getString(StringResources.social));
		titleBar.setHomeClickListener(new SocialBackClickListener(this));

		titleBar.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh, new SocialActionClickListener(this), 3, false);
	}

	/**
	 * Call to setup the tab layouts for the selected social networks
	 */
	private void setupTabs() {
		tabLayouts = new ArrayList<RelativeLayout>();

		// A header appears only for two or more networks; a single network gets the whole screen
		// without tabs.
		if (networks != null && networks.size() > 1) {
			for (int i = 0; i < networks.size(); i++) {
				// Unknown networks get no tab, but they stay in networks and can still be picked
				// as the first tab.
				if (networks.get(i).getType() == SocialNetworkType.Unknown) {
					continue;
				}

				addNetworkTab(tabHeader, networks.get(i));

				// Checks against the last list index, not the last shown tab, so a trailing
				// Unknown network leaves a divider at the end.
				if (i != (networks.size() - 1)) {
					addDivider(tabHeader);
				}
			}
		} else {
			// one network or none, so don't display the header
			container.setExpandableHeader(null);

			tabHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Gets the icon used on the share buttons
	 * 
	 * @param socialDef
	 *            the definition of the social network
	 * @return the id of the resource to display in the view
	 */
	private int getShareIcon(AlertSocialNetworkDef socialDef) {
		// Stays -1 for a type without a share icon, which is then passed to setImageResource.
		int iconId = -1;
		switch (socialDef.getType()) {
		case Facebook:
			iconId = Drawable2.icon_fb_share;
			break;
		case Twitter:
			iconId = Drawable2.icon_twit_share;
			break;
		case Pinterest:
			iconId = Drawable2.icon_pint_share;
			break;
		case Instagram:
			iconId = Drawable2.icon_inst_share;
			break;
		}

		return iconId;
	}

	/**
	 * Adds a new social network tab to the layout
	 * 
	 * @param parent
	 *            the parent view to use
	 * @param socialDef
	 *            the definition of the social network to add
	 * @return the view added to the parent
	 */
	private View addNetworkTab(ViewGroup parent, AlertSocialNetworkDef socialDef) {
		// layout
		RelativeLayout tabLayout = new RelativeLayout(SocialActivity.this);
		// Zero width with weight 1 gives every tab an equal share of the header width.
		LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		tabLayoutParams.weight = 1;
		tabLayout.setLayoutParams(tabLayoutParams);
		tabLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// image
		ImageView networkImage = new ImageView(SocialActivity.this);
		// 25 converted by AccuracyMath.toPixels for both sides, giving a square icon.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(AccuracyMath.dpToPx(25, SocialActivity.this),
				AccuracyMath.dpToPx(25, SocialActivity.this));
		networkImage.setLayoutParams(imageParams);
		networkImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A configured icon wins; zero means none was set, so the built-in share icon is used.
		if (socialDef.getIconResId() != 0) {
			networkImage.setImageResource(socialDef.getIconResId());
		} else {
			networkImage.setImageResource(getShareIcon(socialDef));
		}

		tabLayout.addView(networkImage);

		parent.addView(tabLayout);

		tabLayout.setOnClickListener(this);
		// The tag is what onClick and updateTabColors match on, by reference.
		tabLayout.setTag(socialDef);
		tabLayouts.add(tabLayout);

		return tabLayout;
	}

	/**
	 * Called to add the divider used in the header to the layout
	 * 
	 * @param parent
	 *            the parent to add this to
	 * @return the view that was added to the parent
	 */
	private View addDivider(ViewGroup parent) {
		View divider = new View(this);
		// One unit wide through AccuracyMath.toPixels and the full height of the header.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(AccuracyMath.dpToPx(1, SocialActivity.this), LinearLayout.LayoutParams.MATCH_PARENT);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(Color.parseColor("#d0d0d0"));

		parent.addView(divider);

		return divider;
	}

	/**
	 * Returns the color that should be used to display the social network header
	 * 
	 * @param socialDef
	 *            the definition of the social network
	 * @return the header color
	 */
	private int getHeaderColor(AlertSocialNetworkDef socialDef) {
		int headerColor = -1;
		switch (socialDef.getType()) {
		case Facebook:
			headerColor = getResources().getColor(Colors.social_tab_header_fb);
			break;
		case Twitter:
			headerColor = getResources().getColor(Colors.social_tab_header_twitter);
			break;
		case Pinterest:
			headerColor = getResources().getColor(Colors.social_tab_header_pinterest);
			break;
		case Instagram:
			headerColor = getResources().getColor(Colors.social_tab_header_instagram);
			break;
		default:
			headerColor = getResources().getColor(Colors.social_tab_header_default);
			break;
		}

		return headerColor;
	}

	/**
	 * Sets the correct colors for the selected social network tab
	 * 
	 * @param socialDef
	 *            the definition of the selected social network
	 */
	private void updateTabColors(AlertSocialNetworkDef socialDef) {
		for (RelativeLayout networkLayout : tabLayouts) {
			// Identity comparison: the selected tab must be the same definition object the tab was
			// tagged with.
			if (networkLayout.getTag() == socialDef) {
				if (socialDef.getSelectedTabColor() != 0) {
					networkLayout.setBackgroundColor(socialDef.getSelectedTabColor());
				} else {
					networkLayout.setBackgroundColor(getHeaderColor(socialDef));
				}
			} else {
				// Unselected tabs use the selected network's tabColor, not their own, so every
				// unselected tab shares one color.
				if (socialDef.getTabColor() != 0) {
					networkLayout.setBackgroundColor(socialDef.getTabColor());
				} else {
					networkLayout.setBackgroundColor(getResources().getColor(Colors.social_tab_header_default));
				}
			}

			networkLayout.invalidate();
		}
	}

	/**
	 * Selects the tab named in the intent extras, else the first network; finishes when there is none
	 */
	private void loadInitialTab() {
		// Only extras carrying the "social_network_type" key go to selectTabFromBundle; otherwise
		// the first network is shown.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("social_network_type")) {
			selectTabFromBundle(getIntent().getExtras());
		} else {
			if (networks != null && networks.size() > 0) {
				showTab(networks.get(0), null);
			} else {
				finish();
			}
		}
	}

	/**
	 * Selects the tab using the passed in {@link Bundle}
	 * 
	 * @param extras
	 *            the extras naming the social network type
	 */
	public void selectTabFromBundle(Bundle extras) {
		if (extras.containsKey("social_network_type")) {
			SocialNetworkType networkType = SocialNetworkType.fromTag(extras.getString("social_network_type"));

			if (networks != null && networks.size() > 0) {
				AlertSocialNetworkDef selectedNetwork = null;
				for (AlertSocialNetworkDef network : networks) {
					if (network.getType() == networkType) {
						selectedNetwork = network;
						break;
					}
				}

				if (selectedNetwork != null) {
					showTab(selectedNetwork, extras);
				} else {
					// An unknown or missing type falls back to the first network and drops the
					// extras.
					showTab(networks.get(0), null);
				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Shows the selected tab
	 * 
	 * @param socialDef
	 *            the social def for the tab to show
	 * @param extras
	 *            the extras to send to the tab
	 */
	private void showTab(AlertSocialNetworkDef socialDef, Bundle extras) {
		// Colors change even if no fragment can be made for this type.
		updateTabColors(socialDef);

		android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
		FlaggedFragment fragment = (FlaggedFragment) fragmentManager.findFragmentByTag(socialDef.getFragmentTag());
		if (fragment != null) {
			// Hides the old tab and shows the cached one; reselecting the visible tab only passes
			// the new extras on.
			if (fragment != currentTab) {
				if (currentTab != null) {
					fragmentManager.beginTransaction().hide(currentTab).commit();
				}

				fragmentManager.beginTransaction().show(fragment).commit();

				currentTab = fragment;
			} else {
				// extras may be null here, as onClick and the fallback paths pass null.
				currentTab.onDataLoaded(extras);
			}
		} else {
			// The old tab is hidden before the new fragment is added, and currentTab is cleared so
			// an unmatched type leaves none selected.
			if (currentTab != null) {
				fragmentManager.beginTransaction().hide(currentTab).commit();

				currentTab = null;
			}

			// we're expecting a FlaggedFragment to be returned
			switch (socialDef.getType()) {
			case Facebook: {
				// The caller's Bundle is written into directly, not copied.
				Bundle bundle = (extras == null) ? new Bundle() : extras;
				bundle.putSerializable("socialDef", socialDef);

				currentTab = (FlaggedFragment) FragmentNavigator.showFragment(SocialActivity.this, ViewIds.social_tab_content, SocialTabFragment.class, bundle, false, false, socialDef.getFragmentTag());
				break;
			}
			case Twitter: {
				Bundle bundle = (extras == null) ? new Bundle() : extras;
				bundle.putString("configName", "twitter");

				currentTab = (FlaggedFragment) FragmentNavigator.showFragment(SocialActivity.this, ViewIds.social_tab_content, ExternalSocialFragment.class, bundle, false, false, socialDef.getFragmentTag());
				break;
			}
			case Pinterest: {
				Bundle bundle = (extras == null) ? new Bundle() : extras;
				bundle.putString("configName", "pinterest");

				currentTab = (FlaggedFragment) FragmentNavigator.showFragment(SocialActivity.this, ViewIds.social_tab_content, ExternalSocialFragment.class, bundle, false, false, socialDef.getFragmentTag());
				break;
			}
			case Instagram: {
				Bundle bundle = (extras == null) ? new Bundle() : extras;
				bundle.putString("configName", "instagram");

				currentTab = (FlaggedFragment) FragmentNavigator.showFragment(SocialActivity.this, ViewIds.social_tab_content, ExternalSocialFragment.class, bundle, false, false, socialDef.getFragmentTag());
				break;
			}
			}

			// Null when the type matched no case, so nothing is stored in tabs.
			if (currentTab != null) {
				if (!tabs.contains(currentTab)) {
					tabs.add(currentTab);
				}
			}
		}
	}

	/**
	 * @return the social networks to show as tabs
	 */
	protected List<AlertSocialNetworkDef> getSocialNetworks() {
		return AlertSkinConfig.getInstance().getSocialNetworks();
	}

	public SocialContainerView getContainer() {
		return container;
	}

	@Override
	public boolean needsUpgrade() {
		boolean anonymousAllowed = false;
		if (tabDefinition != null) {
			anonymousAllowed = tabDefinition.isAnonymousAllowed();

		} else {
			anonymousAllowed = true;
		}

		// Social needs Facebook among the supported authentication types.
		boolean facebookSupported = AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Facebook);

		// Upgrade is needed when the tab definition does not let a guest open it or Facebook
		// sign-in is unsupported.
		return (!anonymousAllowed || !facebookSupported);
	}

	@Override
	protected Bundle createUpgradeArgs() {
		Bundle extras = new Bundle();
		extras.putString("title bar title", TextHelper.getAppString(StringResources.social));
		extras.putBoolean("show title bar", true);
		extras.putInt("empty image res id", Drawable2.icon_facebook);
		extras.putString("empty text", TextHelper.getAppString(StringResources.sign_in_empty));

		return extras;
	}

	@Override
	public void onBackPressed() {
		// When hosted inside a parent activity, back is handled by the parent.
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			if (v.getTag() instanceof AlertSocialNetworkDef) {
				showTab((AlertSocialNetworkDef) v.getTag(), null);
			}
		}
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

}
