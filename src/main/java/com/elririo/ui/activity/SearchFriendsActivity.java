/*
 * Shows a friend search for an order passed in the "order" extra, together with a count of
 * remaining vouchers. onCreate titles the bar with the order's barcode and sets up
 * SearchFriendsView and the count from the order's revision. It then starts a FriendsRequest,
 * whose callbacks post FriendsEmptyUpdate, FriendsUpdate or SearchFailedRunnable to the UI thread.
 * onStop cancels a request still held, and an OK result for request code 1 is passed on to this
 * activity's caller.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elririo.model.store.Friend;
import com.elririo.model.store.Order;
import com.elririo.services.BaseHttpService;
import com.elririo.services.FriendsRequest;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.SearchFriendsView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

import java.util.ArrayList;

public class SearchFriendsActivity extends BaseAlertActivity implements ResultListener {
  protected SearchFriendsView friendsView;
  ArrayList<Friend> friends;
  private FriendsRequest friendsRequest;
  private TextView ticketsRemainingText;
  private TitleBar titleBar;
  protected Order order;

  private void setupTitleBar() {
    // setFeatureInt relies on FEATURE_CUSTOM_TITLE having been requested in onCreate before
    // setContentView, and order must already be read for the title.
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
    View titleBarView = findViewById(ViewIds.unify_title_bar);
    titleBar = new TitleBar(titleBarView);
    titleBar.setHomeClickListener(new FinishClickListener2(this));
    titleBar.setTitle(order.getBarcode());
    titleBar.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh, new ClearSearchClickListener(this),
      3, false);
  }

  /**
   * Silent and forced refresh are set as opposites: loadFriends(false) from onCreate gives
   * forceRefresh false and silent true.
   */
  void loadFriends(boolean isSilent) {
    friendsRequest = new FriendsRequest();
    ((BaseHttpService) friendsRequest).setCallback(this);
    friendsRequest.setForceRefresh(isSilent);
    friendsRequest.setSilent(!isSilent);
    friendsRequest.start();
  }

  public void showRemainingCount(int count) {
    final String text;
    // A count of 0 or 1 uses the singular message and 2 or more the plural; for example, 3 formats
    // vouchers_remaining with 3.
    if (count < 2) {
      text = TextHelper.formatMessage(getString(StringResources.voucher_remaining), count);
    } else {
      text = TextHelper.formatMessage(getString(StringResources.vouchers_remaining), count);
    }
    ticketsRemainingText.setText(text);
  }

  @Override
  public void onFailure(ServiceRequest request, Exception e) {
    if (request instanceof FriendsRequest) {
      // Clearing the field means onStop has nothing to cancel for a request that has already
      // finished.
      friendsRequest = null;
      runOnUiThread(new SearchFailedRunnable(this));
    }

  }

  @Override
  public void onSuccess(ServiceRequest request, Object response) {
    if (request instanceof FriendsRequest) {
      friendsRequest = null;
      runOnUiThread(new FriendsEmptyUpdate(this, response));
    }
  }

  @Override
  public void onResult(ServiceRequest request, Object result) {
    if (request instanceof FriendsRequest) {
      // onResult leaves friendsRequest set, so onStop still calls cancel on it.
      runOnUiThread(new FriendsUpdate(this, result));
    }
  }

  @Override
  public void onActivityResult(int requestCode, int responseCode, Intent data) {
    super.onActivityResult(requestCode, responseCode, data);
    if (requestCode == 1 && responseCode == RESULT_OK) {
      // forward the result back to the caller
      setResult(RESULT_OK, data);
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(Layout2.search_friends_table);
    // Extras and the "order" key must be present; the title, the view and the count all read from
    // this order.
    order = (Order) getIntent().getExtras().get("order");
    setupTitleBar();
    friendsView = (SearchFriendsView) findViewById(ViewIds.search_view);
    // The order's revision sets up the view and, below, the remaining count.
    friendsView.setupDefault(order.getRevision());
    friendsView.setOnItemClickListener(new FriendItemClickListener(this));
    ticketsRemainingText = (TextView) findViewById(ViewIds.tickets_remaining);
    showRemainingCount(order.getRevision());
    loadFriends(false);
  }

  @Override
  public void onStop() {
    if (friendsRequest != null) {
      friendsRequest.cancel();
      friendsRequest = null;
    }
    super.onStop();
  }
}
