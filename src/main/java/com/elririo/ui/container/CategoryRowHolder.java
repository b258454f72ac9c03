/*
 * Holds the views of one category row: a header, title texts, a horizontal scroller and its
 * content layout.
 */
package com.elririo.ui.container;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CategoryRowHolder {
	LinearLayout header;
	TextView title;
	TextView subtitle;
	HorizontalScrollView scroller;
	LinearLayout content;
}
