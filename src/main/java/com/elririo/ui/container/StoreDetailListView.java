/*
 * A ListView subclass with only the XML-inflation constructor, so it can be created only from a
 * layout.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The store detail screen's list of category blocks, with the store header and footer added by
 * StoreDetailFragment.
 */
public class StoreDetailListView extends ListView {

    public StoreDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
