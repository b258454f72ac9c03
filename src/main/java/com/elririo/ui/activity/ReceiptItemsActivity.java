/*
 * Shows the products of one receipt in a list. onCreate sets up the custom title bar and reads the
 * receipt and two display flags from the intent extras. setupViews then builds the adapter from
 * those values and fills it through refreshList. Results from activities started here are passed
 * to ReceiptShareHelper.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.elririo.model.receipt.ProductInfo;
import com.elririo.model.receipt.Receipt;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ReceiptItemAdapter;
import com.elririo.utils.ReceiptShareHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.ViewUtils;

import java.util.List;

public class ReceiptItemsActivity extends BaseAlertActivity {
  private List<ProductInfo> items;
  private ReceiptItemAdapter adapter;
  private ListView listView;
  private Receipt receipt;
  private TitleBar titleBar;
  /**
   * Read from the is_return_receipt extra and passed to the adapter as setShowAbsoluteReturns.
   */
  private boolean isReturnReceipt;
  private boolean hideImage;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is passed on with this activity, whatever its request code, so the share helper
    // can act on the codes.
    ReceiptShareHelper.handleEvent(this, requestCode, resultCode);
  }

  private void setupViews() {
    setupAdapter();
    refreshList();
  }

  private void setupAdapter() {
    listView = (ListView) findViewById(ViewIds.item_list);
    // When the adapter has no rows, the list shows empty_view instead, and the next line gives it
    // the no_receipts message.
    listView.setEmptyView(findViewById(ViewIds.empty_view));
    ViewUtils.setEmptyViewMessageRes(listView, StringResources.no_receipts, false);

    adapter = new ReceiptItemAdapter(this);
    // The adapter gets the receipt and both intent flags before it is attached to the list.
    adapter.setReceipt(receipt);
    adapter.setHideImages(hideImage);
    adapter.setShowAbsoluteReturns(isReturnReceipt);
    listView.setAdapter(adapter);
  }

  private void refreshList() {
    // A null or empty product list leaves the adapter without items, so the empty view and its
    // message stay visible.
    if (items == null || items.size() == 0) {
      return;
    }
    adapter.setItems(items);
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must run before setContentView, and setFeatureInt after it, for the
    // title to use the unify_title_bar layout.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(Layout2.receipt_item_list);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);

    View titleBarView = findViewById(ViewIds.unify_title_bar);
    titleBar = new TitleBar(titleBarView);
    titleBar.setTitle(getString(StringResources.receipt_items));
    titleBar.setHomeClickListener(new ReceiptItemsCloseListener(this));

    final Bundle extras = getIntent().getExtras();
    // Without extras no receipt is read and setupViews is skipped, so the list never gets an
    // adapter.
    if (extras != null) {
      receipt = (Receipt) extras.getSerializable("receipt");
      // Both flags default to false when their keys are absent.
      isReturnReceipt = extras.getBoolean("is_return_receipt", false);
      hideImage = extras.getBoolean("hide_image", false);
      items = receipt.getProducts();
      setupViews();
    }
  }
}
