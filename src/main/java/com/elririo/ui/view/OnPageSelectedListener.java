/*
 * Callback that receives the index of a newly selected page.
 */
package com.elririo.ui.view;

public interface OnPageSelectedListener {
	public void onPageSelected(int page);
}
