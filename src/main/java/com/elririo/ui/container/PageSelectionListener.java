/*
 * Callback that is told, by index, when a page is selected or dismissed.
 */
package com.elririo.ui.container;

public interface PageSelectionListener {
	void onPageSelected(int index);
	void onPageDismissed(int index);
}
