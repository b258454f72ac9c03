/*
 * Long-click handler for the left part of an inbox row.
 */
package com.elririo.ui.container;

import android.view.View;

class LeftLongClickListener implements View.OnLongClickListener {

	final MessageAdapter owner;

	LeftLongClickListener(MessageAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
