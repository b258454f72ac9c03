/*
 * Caches a store row's icon and text views so StoreLocatorAdapter binds recycled rows without
 * repeating view lookups.
 */
package com.elririo.ui.container;

import android.widget.ImageView;
import android.widget.TextView;

class StoreViewHolder {
    final StoreLocatorAdapter adapter;
    TextView addressView;
    TextView distanceView;
    ImageView locationIcon;
    TextView myStoreView;
    TextView nameView;

    StoreViewHolder(StoreLocatorAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
