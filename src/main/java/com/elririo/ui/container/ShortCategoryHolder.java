/*
 * Caches the title and the row container of a grid-style category row.
 */
package com.elririo.ui.container;

import android.widget.LinearLayout;
import android.widget.TextView;

class ShortCategoryHolder {
	TextView title;
	LinearLayout rowContainer;
}
