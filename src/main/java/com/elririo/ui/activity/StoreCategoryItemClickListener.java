/*
 * Routes a tapped row in the category list by its runtime type. A store item is tracked and then
 * opens the product screen, while a subcategory opens another category screen. Both intents carry
 * the current page, so nested screens keep the same page.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.store.StoreCategory;
import com.elririo.model.store.StoreItem;
import com.elririo.utils.log.TrackingManager;

import java.io.Serializable;

/**
 * Loads products of category or product detail view.
 */
class StoreCategoryItemClickListener implements AdapterView.OnItemClickListener {

  private final StoreCategoryActivity activity;

  StoreCategoryItemClickListener(StoreCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // A row of any other type falls through both checks and does nothing.
    Object storeItem = activity.adapter.getItem(position);
    if (storeItem instanceof StoreItem) {
      StoreItem si = (StoreItem) storeItem;
      // Tracks item click event for analytics logging.
      TrackingManager.trackItem(si);
      // Displays product details with selected store item.
      Intent i = new Intent(activity, ProductDispatchActivity.class);
      i.putExtra("page", activity.page);
      // Both types are cast to Serializable to fit in the intent; an object that does not
      // implement it throws ClassCastException.
      i.putExtra("item", (Serializable) storeItem);
      activity.startActivity(i);
    } else if (storeItem instanceof StoreCategory) {
      Intent ci = new Intent(activity, StoreCategoryActivity.class);
      ci.putExtra("page", activity.page);
      ci.putExtra("storeCategory", (Serializable) storeItem);
      activity.startActivity(ci);
    }
  }
}
