/*
 * Single no-argument callback that a view uses to signal an action.
 */
package com.elririo.ui.view;

public interface OnActionListener {
	public void onAction();
}
