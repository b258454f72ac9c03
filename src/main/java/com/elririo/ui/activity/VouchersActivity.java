/*
 * Lists the user's active tickets as vouchers and opens a detail screen for each one. onCreate
 * sets the layout, builds the list, adapter and empty view, marks a load as pending and builds the
 * title bar. The load itself starts when onAllStepsDone leads through onPageVisible and
 * refreshPage to reloadIfNeeded. loadVouchers sends a WalletRequest with this activity as its
 * callback, and onSuccess, onResult and onFailure hop to the UI thread to fill the list or show an
 * error. ticketLoader is set while a request is running and cleared by resetLoader.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.TicketListType;
import com.elririo.services.WalletRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.TicketListAdapter;
import com.elririo.ui.container.ValidateAccountFragment;
import com.elririo.ui.view.EmptyView;
import com.elririo.ui.view.OrderListView;
import com.elririo.utils.RequestQueue;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;

/**
 *  display vouchers
 */
public class VouchersActivity extends BaseAlertFragmentActivity implements
        AdapterView.OnItemClickListener, ResultListener {

    //views
    protected OrderListView listView;
    /**
     * Created in showValidation, so it is null before that runs.
     */
    protected TicketListAdapter adapter;
    /**
     * Created in showUpgradeSession. resetLoader calls hideProgress on it, so it must exist before
     * any load result arrives.
     */
    protected TitleBar titleBar;

    //load flag
    protected boolean loadPending;

    //request
    protected WalletRequest ticketLoader;

    /**
     * Set only when the hosting parent is an AlertMainActivity; otherwise it stays null.
     */
    protected AlertMainActivity mainActivity;

    //load result
    void showOrders(Object orders) {
        // Clears the request reference and hides the title-bar progress before the new rows are
        // applied.
        resetLoader();

        adapter.setData(orders);
        EmptyView emptyView = (EmptyView)listView.getEmptyView();
        // Replaces the loading text in the empty view with the no-vouchers text and icon, so an
        // empty result shows that instead of the loading message.
        emptyView.showMessageWithImageResource(StringResources.no_vouchers, Drawable2.icon_empty_vouchers);
        adapter.notifyDataSetChanged();


        // Load is done, so flip this bit
        AppStateManager.getInstance().setSyncing(false);
    }

    /**
     * The bundle must be non-null. A non-blank ticketID opens its detail screen directly. A blank
     * or missing ID falls back to loadIfEmpty, which loads from the server only when no request is
     * set.
     */
    public void openTicketFromBundle(Bundle extra) {
        String ticketId = extra.getString("ticketID");
        if (TextHelper.isNotBlank(ticketId)) {
            Intent openTicket = new Intent(this, VoucherDetailsActivity.class);
            openTicket.putExtra("ticketID", ticketId);
            this.startActivity(openTicket);
        } else {
           // Check to see if the pending ticket request should reload
            loadIfEmpty();
        }
    }

    @Override
    public void onFailure(final ServiceRequest request, Exception e) {
        // The wallet request has failed somehow
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list and title bar are touched, so the work runs through runOnUiThread.
                // Requests other than WalletRequest are ignored.
                if(request instanceof WalletRequest) {

                    // Load is done, so flip this bit
                    AppStateManager.getInstance().setSyncing(false);

                    resetLoader();

                    EmptyView emptyView = (EmptyView)listView.getEmptyView();
                    // Only the empty view's text changes, so rows already in the adapter stay
                    // visible.
                    emptyView.showMessage(StringResources.load_vouchers_failed_message);
                }
            }
        });
    }

    @Override
    public void onSuccess(final ServiceRequest request, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (request instanceof WalletRequest) {
                    // Null data only ends the load, leaving existing rows and empty-view text as
                    // they were.
                    if (data == null) {
                        resetLoader();
                    } else {
                        showOrders(data);

                        resetLoader();
                    }
                }
            }
        });
    }

    @Override
    public void onResult(final ServiceRequest request, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null data is ignored entirely, so neither the syncing flag nor ticketLoader
                // changes in that case.
                if (request instanceof WalletRequest && data != null) {
                    AppStateManager.getInstance().setSyncing(false);

                    showOrders(data);

                    if (adapter == null) {
                      // Load is done
                      resetLoader();
                    }
                    else if (AppStateManager.getInstance().isSyncing()) {
                        resetLoader();
                    }
                }
            }
        });
    }

    /**
     * forceServer is true when called from loadIfEmpty. From reloadIfNeeded it is the syncing
     * flag, read before this method clears it, so the flag's earlier value decides whether the
     * server is forced.
     */
    protected void loadVouchers(boolean forceServer) {
        AppStateManager.getInstance().setSyncing(false);

        EmptyView emptyView = (EmptyView)listView.getEmptyView();
        emptyView.showLoading(StringResources.loading_content);

        titleBar.showProgress();

        // Any earlier request is cancelled and dropped, so ticketLoader refers to the newest one.
        if (ticketLoader != null) {
            ticketLoader.cancel();
            ticketLoader = null;
        }

        ticketLoader = ServiceFactory.getInstance().createWalletRequest();

        // Only active entries of the Ticket wallet type are requested. The factory's request must
        // also be a BaseHttpService, because the callback is set through that cast.
        ticketLoader.setListType(TicketListType.Active);
        ticketLoader.setTypes(new WalletItemType[]{WalletItemType.Ticket});
        ((BaseHttpService)ticketLoader).setCallback(this);
        // forceServer is passed through to setForceRefresh unchanged.
        ticketLoader.setForceRefresh(forceServer);

        // loadPending is true only for the first load after showValidation, which makes that load
        // silent and lets it fall back to cached data. It is cleared once the request has started,
        // so later loads such as refreshes are neither silent nor cache-backed.
        ticketLoader.setSilent(loadPending);
        ticketLoader.setFallbackToCache(loadPending);

        RequestQueue.getInstance().cancel(ticketLoader);

        ticketLoader.start();

        loadPending = false;
    }

    protected void showNextStep() {
        // Must run before any findViewById call, because the list, empty view and title bar all
        // come from this layout.
        this.setContentView(Layout2.voucher_list);
    }

    /**
     * Builds the title bar from the layout's title-bar view, with the vouchers title, a home
     * action and a refresh button.
     */
    protected void showUpgradeSession() {
        titleBar = new TitleBar(findViewById(ViewIds.unify_title_bar));

        titleBar.setTitle(getResources().getString(StringResources.vouchers));
        titleBar.setHomeClickListener(new VouchersMenuClickListener(this));
        titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.refresh), Drawable2.refresh, new VouchersRefreshClickListener(this), 3, false);
    }

    @Override
    protected Bundle createUpgradeArgs() {
        // The keys are plain strings, spaces included. Any reader of this bundle must use the same
        // spellings.
        Bundle args = new Bundle();

        args.putString("title bar title", TextHelper.getAppString(StringResources.vouchers));
        args.putInt("empty image res id", Drawable2.icon_empty_vouchers);
        args.putString("empty text", TextHelper.getAppString(StringResources.sign_in_empty_vouchers));

        return args;
    }

    @Override
    protected Bundle createValidationArgs() {
        Bundle args = new Bundle();

        args.putString(ValidateAccountFragment.TITLE_BAR_KEY, TextHelper.getAppString(StringResources.vouchers));

        return args;
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
        final Intent data) {
        // Request code 2 is the one onItemClick uses for the detail screen. On RESULT_OK with
        // data, the order returned under the removed-item key is dropped from the adapter without
        // a reload.
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 2 &&
                resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Order removedOrder = (Order) data.getSerializableExtra("removed item in the list");
                adapter.removeOrder(removedOrder);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For tab hosted activity, if it is first page, go to controller activity
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0 &&
                getParent() != null) {
            // In every other case, back uses the default handling, which pops a fragment when one
            // is stacked.
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // userInfo is an inherited field, refreshed from AppStateManager on each creation.
        userInfo = AppStateManager.getInstance().getUserInfo();

        // The layout is set before initViews, which looks up the list and title-bar views inside
        // it.
        showNextStep();

        initViews();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
        final int position,
        final long id) {
        // Each row is an Order from the adapter. The detail screen is opened with request code 2
        // so onActivityResult can remove an order it reports as deleted.
        Order item = (Order) parent.getItemAtPosition(position);

        TrackingManager.trackOrder(item);

        Intent intent = new Intent(this, VoucherDetailsActivity.class);

        intent.putExtra("order", item);

        startActivityForResult(intent, 2);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean returnValue = true;

        // Returning true for the search key consumes it, so it is not passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // consume the search key
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }

        return returnValue;
    }

    @Override
    protected void onAllStepsDone() {
        // Finishing the base class's steps counts as the page becoming visible, which can start
        // the first load.
        this.onPageVisible();
    }

    /**
     * Wires the list to a new adapter, the empty view and this activity as click handler. It sets
     * loadPending so the next reloadIfNeeded call loads.
     */
    protected void showValidation() {
        this.adapter = new TicketListAdapter(this);

        this.listView = (OrderListView) findViewById(ViewIds.voucher_list);
        this.listView.setAdapter(this.adapter);
        this.listView.setEmptyView(findViewById(ViewIds.empty_view));
        this.listView.setOnItemClickListener(this);
        loadPending = true;
    }

    protected void initViews() {
        if (getParent() != null && getParent() instanceof AlertMainActivity) {
            mainActivity = (AlertMainActivity) getParent();
        }

        setupListView();
        showUpgradeSession();
    }

    protected void setupListView() {
        this.showValidation();
    }

    protected void onPageVisible() {
        refreshPage();
    }

    protected void refreshPage() {
        reloadIfNeeded();
    }

    protected void reloadIfNeeded() {
        // Example: on first display loadPending is true and syncing is false, so
        // loadVouchers(false) runs. If syncing has been set elsewhere, a server load is forced
        // even without a pending flag.
        if (loadPending || AppStateManager.getInstance().isSyncing()) {
            loadVouchers(AppStateManager.getInstance().isSyncing());
        }
    }

    protected void loadIfEmpty() {
        // If there is no current pending ticket request, reload with the server
        if (ticketLoader == null) {
            loadVouchers(true);
        }
    }

    protected void resetLoader() {
        // titleBar must already exist, or hideProgress is called on null.
        ticketLoader = null;

        titleBar.hideProgress();
    }

}
