/*
 * Shows the user's archived orders in a list under a custom title bar that has a refresh button.
 * onResume starts a wallet request for the archived list type the first time the screen resumes,
 * and again whenever the app state is flagged offline. loadArchive cancels any request still
 * running before it starts a new one, so ticketTask tracks at most one fetch. Service callbacks
 * are handed to runnables on the UI thread, which end in showResult or the failure path, and
 * cancelLoad clears the tracked request and the progress indicators.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.elririo.model.store.Order;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.TicketListType;
import com.elririo.services.WalletRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.OrderListView;
import com.elririo.utils.TitleBar;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.settings.AppStateManager;

public class ArchiveActivity extends BaseAlertActivity implements ResultListener {
	// Request to get tickets
	private WalletRequest ticketTask;
	
	OrderListView orderListView;
	ArchiveListAdapter orderAdapter;
	
	private TitleBar titleBarHelper;
	/**
	 * Still false while the first load is being set up, so that load runs silently and may fall
	 * back to cached data; onResume sets it true only after calling loadArchive.
	 */
	private boolean hasLoaded = false;

	/** Reload the archive */
	/*package*/ final void reload() {
		// Passes true so the request is marked to force a refresh rather than reuse earlier data.
		loadArchive(true);
	}

	/**
	 * Show the loaded archive
	 * 
	 * @param result
	 *            Result of the request
	 */
	void showResult(Object result) {
		// Clears the tracked request first, so a later loadArchive has nothing to cancel.
		cancelLoad();

		orderAdapter.setData(result);
		// The no-archived-items message is attached only after a result arrives, not in onCreate.
		ViewUtils.setEmptyViewMessageRes(orderListView, StringResources.no_archived_items, false);
		orderAdapter.notifyDataSetChanged();
	}
	
	
	/** Start loading the archived orders */
	private void loadArchive(boolean refresh) {
		ProgressBar progress = (ProgressBar) this.findViewById(ViewIds.progress);
		if (progress != null) {
			// The layout's bar stays hidden here; progress is shown through the title bar instead.
			progress.setVisibility(View.GONE);
			progress.setMax(100);
			progress.setProgress(0);
			progress.setIndeterminate(true);
		}
		titleBarHelper.showProgress();

		// Load the content
		if (ticketTask != null) {
			// Any request still running is cancelled before being replaced, so only the newest one
			// is tracked.
			ticketTask.cancel();
		}
		ticketTask = ServiceFactory.getInstance().createWalletRequest();
		ticketTask.setListType(TicketListType.Archived);
		((BaseHttpService) ticketTask).setCallback(this);
		ticketTask.setForceRefresh(refresh);
		// Example: on the first resume hasLoaded is false, so the request is silent and falls back
		// to cache; later reloads from the refresh button or after being offline are neither.
		ticketTask.setSilent(!hasLoaded);
		ticketTask.setFallbackToCache(!hasLoaded);
		ticketTask.start();
	}

	/** Clear the request and hide the progress */
	/*package*/ final void cancelLoad() {
		ticketTask = null;
		ProgressBar progress = (ProgressBar) this.findViewById(ViewIds.progress);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		titleBarHelper.hideProgress();
	}

	@Override
	public void onFailure(ServiceRequest req, @SuppressWarnings("unused") Exception err) {
		// Each callback posts a runnable with runOnUiThread so the list and progress updates
		// happen on the UI thread.
		this.runOnUiThread(new LoadFailRunnable(this, req));
	}

	@Override
	public void onSuccess(ServiceRequest req, Object result) {
		this.runOnUiThread(new OrderUpdateRunnable(this, req, result));
	}

	@Override
	public void onResult(ServiceRequest request, Object result) {
		this.runOnUiThread(new OrderAddRunnable(this, request, result));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 0) && (resultCode == RESULT_OK) && (data != null)) {
			// Only results for request code 0 carry the removed order under this extra key; the
			// adapter drops that order without refetching.
			Order removedOrder = (Order) data.getSerializableExtra("removed item in the list");
			orderAdapter.removeOrder(removedOrder);
			orderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, and the custom title layout is
		// applied right after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(Layout2.archive_list);
		
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);

        View titleBar = findViewById(ViewIds.unify_title_bar);
		titleBarHelper = new TitleBar(titleBar);
		titleBarHelper.setTitle(getResources().getString(StringResources.archive));
		titleBarHelper.setHomeClickListener(new FinishClickListener(this));
		titleBarHelper.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh, new RefreshClickListener(this),
				3, false);

		orderListView = (OrderListView) this.findViewById(ViewIds.archive_list);
        View emptyView = findViewById(ViewIds.empty_view);
        orderListView.setEmptyView(emptyView);
		orderListView.setOnItemClickListener(new ArchiveItemClickListener(this));
		orderAdapter = new ArchiveListAdapter(this, this);
		orderListView.setAdapter(orderAdapter);
	}

	@Override
	protected void onDestroy() {
		if (ticketTask != null) {
			ticketTask.cancel();
			ticketTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		/* Start the ticket fetch */
		if (!hasLoaded || AppStateManager.getInstance().isOffline()) {
			// The offline flag both forces the refresh here and is cleared afterwards, so one
			// offline episode triggers a single reload.
			loadArchive(AppStateManager.getInstance().isOffline());
			hasLoaded = true;
			AppStateManager.getInstance().setOffline(false);
		}
	}
}
