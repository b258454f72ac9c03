/*
 * Passes a tapped search result to the brand search screen.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class BrandSearchItemClickListener implements AdapterView.OnItemClickListener {

    final BrandSearchActivity activity;

    BrandSearchItemClickListener(BrandSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the row view's tag rather than from the adapter at that position,
        // so every row must carry its item as a tag.
        Object item = view.getTag();
        activity.onResultSelected(item);
    }
}
