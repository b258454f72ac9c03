/*
 * Opens shop details for a tapped shop row, passing the row item as the "shop" extra and waiting
 * for a result under request code 2.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * Listens for shop item clicking event.
 */
class StoreLocatorShopClickListener implements AdapterView.OnItemClickListener {
  private final StoreLocatorActivity activity;

  StoreLocatorShopClickListener(StoreLocatorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    Intent i = new Intent(activity, ShopDetailsActivity.class);
    // The row item must be Serializable, or the cast throws.
    i.putExtra("shop", (Serializable) adapterView.getItemAtPosition(position));
    activity.startActivityForResult(i, 2);
  }
}
