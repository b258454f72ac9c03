/*
 * Callback that receives a count's previous and new value.
 */
package com.elririo.ui.view;

public interface OnCountChangedListener {
	public void onCountChanged(int oldCount, int newCount);
}
