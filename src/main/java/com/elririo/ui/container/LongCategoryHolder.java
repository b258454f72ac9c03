/*
 * Caches the title and the two item slots of a row bound by StoreCategoryAdapter.bindLongRow.
 */
package com.elririo.ui.container;

import android.widget.LinearLayout;
import android.widget.TextView;

class LongCategoryHolder {
	TextView title;
	LinearLayout firstItem;
	LinearLayout secondItem;
}
