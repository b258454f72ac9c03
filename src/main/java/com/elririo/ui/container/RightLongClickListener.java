/*
 * Long-click handler for the right part of an inbox row.
 */
package com.elririo.ui.container;

import android.view.View;

class RightLongClickListener implements View.OnLongClickListener {

	final MessageAdapter owner;

	RightLongClickListener(MessageAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
