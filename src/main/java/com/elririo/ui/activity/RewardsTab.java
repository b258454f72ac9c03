/*
 * Holds one rewards tab's texts, list view and adapter, and loads its items through a
 * SocialLoyaltyRewardsService. The constructor fills the header texts from the tab type; the pager
 * then sets the list view and adapter before it calls load or refresh. Each load replaces the
 * tracked request and registers this tab as the callback, and results reach the UI thread as
 * TabLoadedData, TabLoadedEmpty or TabLoadFailed runnables. The service field holds the current
 * request and is set to null on success, failure or cancel.
 */
package com.elririo.ui.activity;

import android.widget.ListView;

import com.elririo.services.BaseHttpService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.SocialLoyaltyRewardsService;
import com.elririo.ui.StringResources;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.settings.SettingsManager;

import java.util.List;

class RewardsTab implements ResultListener {
	public RewardsTab(RewardsActivity activity, RewardsActivity.TAB_TYPE tab) {
		this.activity = activity;
		refreshing = false;
		tabType = tab;
		initTab();
	}

	/**
	 * Cancels the previous request, unless that request is a forced refresh and this load is not
	 * one. Then it shows the loading message and starts a new silent request.
	 */
	private void loadData(boolean refresh) {
		// For example, a plain load started while a forced refresh is running leaves the refresh
		// running next to the new request, and both report back to this tab.
		if (service != null && (!service.isForceRefresh() || refresh)) {
			service.cancel();
		}
		// This targets the list set by setListView, so that list should be set before load or
		// refresh.
		ViewUtils.setEmptyViewMessageRes(getListView(), StringResources.loading, true);
		service = ServiceFactory.getInstance().createSocialLoyaltyRewardsService();
		service.setActionItemType(getItemType());
		service.setForceRefresh(refresh);
		service.setSilent(true);
		((BaseHttpService) service).setCallback(this);
		service.start();
	}

	private void initTab() {
		switch (tabType) {
			case POINTS_HISTORY:
				this.setDescription(TextHelper.getAppString(StringResources.points_history_description));
				// Header texts are upper-cased with the app's configured locale, not the device
				// default.
				this.setTitle(TextHelper.getAppString(StringResources.recently_earned).toUpperCase(SettingsManager.getInstance().getLocale()));
				// An empty subtitle makes the pager hide the subtitle view for this tab.
				this.setSubtitle("");
				this.setFooter(TextHelper.getAppString(StringResources.points).toUpperCase(SettingsManager.getInstance().getLocale()));
				break;
			case EARN_POINTS:
				this.setDescription(TextHelper.getAppString(StringResources.earn_points_description));
				this.setTitle(TextHelper.getAppString(StringResources.available_actions).toUpperCase(SettingsManager.getInstance().getLocale()));
				this.setSubtitle(TextHelper.getAppString(StringResources.points).toUpperCase(SettingsManager.getInstance().getLocale()));
				this.setFooter(TextHelper.getAppString(StringResources.earned).toUpperCase(SettingsManager.getInstance().getLocale()));
				break;
			// Any other tab type leaves the description, title, subtitle and footer null.
			default:
				break;
		}
	}

	private com.elririo.services.SocialLoyaltyRewardsService.SocialLoyaltyActionItemType getItemType() {
		// POINTS_HISTORY requests Transaction items, and every other tab type requests Plan items.
		return tabType != RewardsActivity.TAB_TYPE.POINTS_HISTORY ? com.elririo.services.SocialLoyaltyRewardsService.SocialLoyaltyActionItemType.Plan : com.elririo.services.SocialLoyaltyRewardsService.SocialLoyaltyActionItemType.Transaction;
	}

	public String getDescription() {
		return description;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
		// Clearing service means a later cancel or load will not cancel this finished request.
		service = null;
		if (request instanceof SocialLoyaltyRewardsService) {
			// The failure is shown on the UI thread, and this tab is passed as both constructor
			// arguments.
			activity.runOnUiThread(new TabLoadFailed(this, this));
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		service = null;
		// A non-List result is ignored, so the loading indicator and message stay as they were.
		if ((request instanceof SocialLoyaltyRewardsService) && (result instanceof List)) {
			List items = (List) result;
			// TabLoadedEmpty sets the empty-state message together with the items, so an empty
			// list shows the empty text.
			activity.runOnUiThread(new TabLoadedEmpty(this, this, items));
		}
	}

	public void setAdapter(BaseListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setDescription(String string) {
		description = string;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void onResult(ServiceRequest request, Object result) {
		// Unlike onSuccess, this keeps service and only replaces the adapter's items, leaving the
		// loading message and indicator unchanged.
		if ((request instanceof SocialLoyaltyRewardsService) && (result instanceof List)) {
			List items = (List) result;
			activity.runOnUiThread(new TabLoadedData(this, this, items));
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public com.elririo.ui.activity.RewardsActivity.TAB_TYPE getTabType() {
		return tabType;
	}

	public BaseListAdapter getAdapter() {
		return adapter;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void refresh() {
		// The flag is cleared after the request starts, so the next bind of this tab does a plain
		// load.
		loadData(true);
		setRefreshing(false);
	}

	public void load() {
		loadData(false);
	}

	public void cancel() {
		// Does nothing when no request is tracked.
		if (service != null) {
			service.cancel();
			service = null;
		}
	}

	public ListView getListView() {
		return listView;
	}

	private SocialLoyaltyRewardsService service;
	private BaseListAdapter adapter;
	private String description;
	private String title;
	private String subtitle;
	private String footer;
	/**
	 * TabLoadFailed and TabLoadedEmpty read this directly to choose the empty message.
	 */
	RewardsActivity.TAB_TYPE tabType;
	private boolean refreshing;
	/**
	 * The result runnables read this directly for its title bar and application context.
	 */
	final RewardsActivity activity;
	private ListView listView;
}
