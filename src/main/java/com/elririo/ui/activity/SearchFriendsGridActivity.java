/*
 * Shows a grid for picking friends for either an order or an offer, with a custom title bar and a
 * label counting the vouchers left. onCreate reads the order or offer extra and sizes the grid and
 * label from the order's revision or the offer's id. It then starts a FriendsRequest with this
 * activity as callback. Callbacks arrive off the UI thread and are handed to runnables through
 * runOnUiThread. onSuccess and onFailure drop the request reference, onResult keeps it, and onStop
 * cancels whatever request is still held.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elririo.model.store.Friend;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.services.FriendsRequest;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.SearchFriendGridView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

import java.util.ArrayList;

public class SearchFriendsGridActivity extends BaseActivity implements ResultListener {

    /**
     * Request code checked in onActivityResult; a RESULT_OK under this code closes the screen and
     * passes the returned data to the caller.
     */
    private static final int REQUEST_PICK_FRIEND_GRIDVIEW = 1;

    // /////////////////////////////////////
    // Member Variables
    // /////////////////////////////////////
    SearchFriendGridView searchGridView;
    private TextView ticketsRemainingView2;
    private FriendsRequest friendsService;

    ArrayList<Friend> friends;
    /**
     * Set once in onCreate and used there to pick whether counts come from the order's revision or
     * the offer's id.
     */
    int sourceType = 0;// 0 for order, 1 for offer
    Order order;
    Offer offer;
    /**
     * Replaced in onCreate by the "single_select" extra, which defaults to true, so this initial
     * false is never what the grid sees.
     */
    private boolean singleSelect = false;


    private void setupTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        final View titleBar = this.findViewById(ViewIds.unify_title_bar);
        final TitleBar title = new TitleBar(titleBar);
        title.setTitleAndIcon(0,getString(StringResources.select_friends), TitleBar.CONTENT_TITLE);
        title.setHomeClickListener(new GridFinishClickListener(this));
        // Adds a "next" button to the title bar, handled by GridSendClickListener.
        title.addTitleButton(this, getString(StringResources.next), 0, new GridSendClickListener(this), 1);
    }
    

    /**
     * Picks the singular message for any count below 2 and the plural one otherwise, e.g. 1 gives
     * voucher_remaining and 3 gives vouchers_remaining; 0 also takes the singular form.
     */
    public void updateTicketsRemaining(int num) {
        String str = "";

        if (num < 2) {
            str = TextHelper.formatMessage(getString(StringResources.voucher_remaining), num);
        } else {
            str = TextHelper.formatMessage(getString(StringResources.vouchers_remaining), num);
        }
        ticketsRemainingView2.setText(str);
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        if (request instanceof FriendsRequest) {
            // Clearing the finished request stops onStop from cancelling a request that has
            // already ended.
            this.friendsService = null;
            this.runOnUiThread(new GridSearchFailedRunnable(this));
        }

    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        if (request instanceof FriendsRequest) {
            this.friendsService = null;
            this.runOnUiThread(new GridFriendsEmptyUpdate(this, result));
        }

    }

    @Override
    public void onResult(ServiceRequest request, Object result) {
        if (request instanceof FriendsRequest) {
            // Unlike onSuccess, the request reference stays set here, so onStop can still cancel
            // it afterwards.
            this.runOnUiThread(new GridFriendsUpdate(this, result));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_FRIEND_GRIDVIEW: {
                if (resultCode == RESULT_OK) {
                    // The data intent is passed on unchanged to the activity that started this
                    // one.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView; the title layout itself is applied later in
        // setupTitleBar.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(Layout2.search_friends_grid);
        // An order extra decides the source; without one, the offer extra is read instead.
        order = (Order) this.getIntent().getExtras().get("order");
        if (order != null) {
            sourceType = 0;
        } else {
            sourceType = 1;
            offer = (Offer) this.getIntent().getExtras().get("offer");
        }

        // Setup the title bar
        setupTitleBar();

        this.searchGridView = (SearchFriendGridView) findViewById(ViewIds.search_view2);
        if (sourceType == 0) {
            searchGridView.setupWithCount(order.getRevision());
        } else if (sourceType == 1) {
            // For offers the id, narrowed to int, serves as the grid's count, just as the revision
            // does for orders.
            searchGridView.setupWithCount((int) offer.getId());
        }

        singleSelect = this.getIntent().getExtras().getBoolean("single_select", true);

        searchGridView.setIsSingleSelectable(singleSelect);

        this.ticketsRemainingView2 = (TextView) this.findViewById(ViewIds.tickets_remaining2);
        if (sourceType == 0) {
            updateTicketsRemaining(order.getRevision());
        } else if (sourceType == 1) {
            updateTicketsRemaining((int) offer.getId());
        }

        // Load the friends
        friendsService = new FriendsRequest();
        // Force refresh is set and the callback is registered before start so every result reaches
        // this activity.
        friendsService.setForceRefresh(true);
        friendsService.setCallback(this);
        friendsService.start();
    }


    @Override
    public void onStop() {
        // Cancels a load still in progress and drops the reference so later callbacks are not
        // matched to it.
        if (this.friendsService != null) {
            this.friendsService.cancel();
            this.friendsService = null;
        }
        super.onStop();
    }

}
