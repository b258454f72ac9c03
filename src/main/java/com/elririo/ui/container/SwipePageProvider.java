/*
 * Supplies the number of pages and builds the view for each page index.
 */
package com.elririo.ui.container;

import android.view.View;

public interface SwipePageProvider {
	int getNumberOfPages();
	View getPageView(int index, SwipeView swipeView);
}
