/*
 * Holder that caches a row's root view and its label text view.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.TextView;

class ItemViewHolder {
	TextView label;
	View root;

}
