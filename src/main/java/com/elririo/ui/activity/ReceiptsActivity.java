/*
 * Lists receipts either as a tab inside AlertMainActivity or on its own. onCreate calls
 * showValidation, which picks the mode from the parent activity and wires up the list, the adapter
 * and the title bar. When onAllStepsDone runs, showNextStep either starts a ListReceipts request
 * or, standalone, shows the related receipts of the receipt passed in the intent. The request
 * reports through the ResultListener callbacks: onSuccess and onFailure post tasks to the UI
 * thread, and onResult ends the request and fills the adapter.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.elririo.model.receipt.Receipt;
import com.elririo.services.ListReceipts;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.services.BaseHttpService;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.CreateLoyaltyFragment2;
import com.elririo.ui.container.LoyaltyFormFragment;
import com.elririo.ui.container.ReceiptListAdapter;
import com.elririo.ui.container.ValidateAccountFragment;
import com.elririo.ui.view.EmptyView;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

import java.util.List;

public class ReceiptsActivity extends BaseAlertFragmentActivity implements ResultListener {
  protected AlertMainActivity parentActivity;
  boolean standalone;
  ListView receiptList;
  private String pendingReceiptId;
  private boolean embeddedInTabs;
  ReceiptListAdapter adapter;
  private Receipt receipt;
  private View refreshView;
  private ListReceipts request;
  private TitleBar titleBar;

  public ReceiptsActivity() {
    standalone = false;
  }

  void loadReceipts(boolean isSilent) {
    // Only one list request is held at a time: a running one is cancelled before the new one
    // replaces it.
    if (request != null) {
      request.cancel();
      request = null;
    }

    // The title bar progress stays visible until onRequestFinished hides it.
    titleBar.showProgress();
    ((EmptyView) receiptList.getEmptyView()).showLoading(StringResources.loading);

    // The callback is set through BaseHttpService, so the factory's ListReceipts must be one, or
    // the cast throws.
    request = ServiceFactory.getInstance().createListReceipts();
    ((BaseHttpService) request).setCallback(this);
    // Forced refresh and silent are set as opposites: a silent load forces a refresh, a visible
    // load does not but is marked silent.
    request.setForceRefresh(isSilent);
    request.setSilent(!isSilent);
    request.start();

    // Clearing the flag means a later populateReceipts call no longer starts a load; later loads
    // come from handleArguments or showUpgradeSession.
    embeddedInTabs = false;
  }

  private void showValidation() {
    // The parent decides the mode. Inside AlertMainActivity the screen is a tab that loads from
    // the service. Otherwise it is standalone and takes its receipt from the "receipt" extra, when
    // extras exist.
    if (getParent() != null && getParent() instanceof AlertMainActivity) {
      parentActivity = (AlertMainActivity) getParent();
      embeddedInTabs = true;
    } else {
      parentActivity = null;
      embeddedInTabs = false;
      standalone = true;
      if (getIntent().getExtras() != null) {
        receipt = (Receipt) getIntent().getExtras().get("receipt");
      }
    }
    adapter = new ReceiptListAdapter(this);
    receiptList = (ListView) findViewById(ViewIds.receipt_list);
    receiptList.setAdapter(adapter);
    receiptList.setEmptyView(findViewById(ViewIds.empty_view));
    receiptList.setOnItemClickListener(new ReceiptsItemClickListener(this));
    // setupTitleBar must run after parentActivity is set, because the title depends on it.
    setupTitleBar();
  }

  private void setupTitleBar() {
    final View titleBarView = findViewById(ViewIds.unify_title_bar);
    titleBar = new TitleBar(titleBarView);
    // Tab mode is titled receipts; standalone is titled return receipts.
    if (parentActivity != null) {
      titleBar.setTitle(TextHelper.getAppString(StringResources.receipts));
    } else {
      titleBar.setTitle(TextHelper.getAppString(StringResources.return_receipts));
    }
    titleBar.setHomeClickListener(new ReceiptsBackClickListener(this));
    // refreshView is kept so updateRefreshVisibility and showLoyaltyFragment can show or hide it
    // later.
    refreshView = titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.refresh), Drawable2.refresh,
      new ReceiptsRefreshClickListener(this), 3, false);

  }

  private void updateRefreshVisibility() {
    // Refresh is shown only in tab mode and only when userInfo is set; in every other case both
    // the refresh view and the title bar button are gone.
    if (userInfo != null && parentActivity != null) {
      refreshView.setVisibility(View.VISIBLE);
      titleBar.getButton().setVisibility(View.VISIBLE);
    } else {
      refreshView.setVisibility(View.GONE);
      titleBar.getButton().setVisibility(View.GONE);
    }
  }

  private void populateReceipts() {
    // Tab mode starts a visible, non-forced load. Standalone with a receipt fills the adapter at
    // once from its related receipts, with no request. Standalone without a receipt does nothing.
    if (embeddedInTabs) {
      loadReceipts(false);
    } else if (parentActivity == null && receipt != null) {
      adapter.setReceipts(receipt.getRelatedReceipts());
      adapter.notifyDataSetChanged();
      ((EmptyView) receiptList.getEmptyView()).showMessageWithImageResource(StringResources.no_receipts, Drawable2.icon_empty_receipts);
    }
  }

  /**
   * Drops the finished request so a later loadReceipts has nothing to cancel, and stops the title
   * bar progress.
   */
  final void onRequestFinished() {
    request = null;
    titleBar.hideProgress();
  }

  public void handleArguments(Bundle arguments) {
    // A non-blank receiptID replaces the pending one; a blank or missing one keeps any id stored
    // earlier.
    final String receiptId = arguments.getString("receiptID");
    if (TextHelper.isNotBlank(receiptId)) {
      pendingReceiptId = receiptId;
    }
    // With an id, the details screen opens and the id is cleared so it opens only once. Without
    // one, loadReceipts(true) runs a forced, non-silent load.
    if (TextHelper.isNotBlank(pendingReceiptId)) {
      final Intent details = new Intent(this, ReceiptDetailsActivity.class);
      details.putExtra("receiptID", pendingReceiptId);
      startActivity(details);
      pendingReceiptId = null;
    } else {
      loadReceipts(true);
    }
  }

  @Override
  public void openFragment(Fragment fragment, Bundle arguments) {
    // When the screen is hosted in AlertMainActivity, the parent's unlinked badge is updated
    // before every fragment opens.
    if (getParent() instanceof AlertMainActivity) {
      ((AlertMainActivity) getParent()).updateUnlinkedBadge();
    }
    super.openFragment(fragment, arguments);
  }

  @Override
  public void onFailure(ServiceRequest request, Exception e) {
    // Other request types are ignored; runOnUiThread makes sure the failure task touches views
    // only on the UI thread.
    if (request instanceof ListReceipts) {
      runOnUiThread(new ReceiptsLoadFailedTask(this));
    }
  }

  @Override
  public void onSuccess(ServiceRequest request, Object response) {
    if (request instanceof ListReceipts) {
      runOnUiThread(new ReceiptsListUpdateTask(this, response));
    }
  }

  @SuppressWarnings({"unchecked"})
  @Override
  public void onResult(ServiceRequest request, Object result) {
    // Unlike the other two callbacks, this one updates views directly, without runOnUiThread. The
    // result is cast to a list of receipts without a check.
    if (request instanceof ListReceipts) {
      onRequestFinished();
      adapter.setReceipts((List<Receipt>) result);
      adapter.notifyDataSetChanged();
      ((EmptyView) receiptList.getEmptyView()).showMessageWithImage("", Drawable2.icon_empty_receipts);
    }
  }

  protected void showNextStep() {
    populateReceipts();
    updateRefreshVisibility();
  }

  protected void showUpgradeSession() {
    // Guests and a missing userInfo get no reload; a signed-in user gets a forced, non-silent
    // load.
    if (userInfo != null && !userInfo.isGuest()) {
      loadReceipts(true);
    }
  }

  @Override
  protected void showLoyaltyFragment() {
    super.showLoyaltyFragment();
    // While the loyalty fragment shows, both the refresh view and the title bar button are hidden.
    refreshView.setVisibility(View.GONE);
    titleBar.getButton().setVisibility(View.GONE);
  }

  @Override
  protected Bundle createUpgradeArgs() {
    Bundle args = new Bundle();
    args.putString("title bar title", TextHelper.getAppString(StringResources.receipts));
    args.putInt("empty image res id", Drawable2.icon_empty_receipts);
    args.putString("empty text", TextHelper.getAppString(StringResources.sign_in_empty_receipts));
    return args;
  }

  @Override
  protected Bundle createValidationArgs() {
    Bundle args = new Bundle();
    args.putString(ValidateAccountFragment.TITLE_BAR_KEY, TextHelper.getAppString(StringResources.receipts));
    return args;
  }

  @Override
  public void onBackPressed() {
    // Back is handled here in three cases: a loyalty fragment is in the stack and a parent exists,
    // the back stack has entries, or there is no parent. In every other case it is passed to the
    // hosting parent, so an empty tab hands back to its container.
    if ((FragmentNavigator.indexOfFragment(this, CreateLoyaltyFragment2.class) != -1
      || FragmentNavigator.indexOfFragment(this, LoyaltyFormFragment.class) != -1) && getParent() != null) {
      super.onBackPressed();
    } else if (getSupportFragmentManager().getBackStackEntryCount() > 0 || getParent() == null) {
      super.onBackPressed();
    } else {
      getParent().onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(Layout2.receipt_list);
    // This only builds the views; loading waits until onAllStepsDone calls showNextStep.
    showValidation();
  }

  @Override
  protected Bundle createLinkArgs() {
    Bundle bundle = new Bundle();
    bundle.putString("Title", TextHelper.getAppString(StringResources.receipts));
    bundle.putInt("EmptyImageResId", Drawable2.icon_empty_receipts);
    bundle.putString("EmptyText", TextHelper.getAppString(StringResources.link_loyalty_for_receipts));
    return bundle;
  }

  @Override
  protected void onAllStepsDone() {
    showNextStep();
  }
}
