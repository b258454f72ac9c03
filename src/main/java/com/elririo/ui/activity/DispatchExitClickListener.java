/*
 * Dialog button handler for the dispatch screen that closes the activity whichever button was
 * pressed, since the button index is never checked.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class DispatchExitClickListener implements DialogInterface.OnClickListener {
	final ProductDispatchActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductDispatchActivity.
	 */
	DispatchExitClickListener(final ProductDispatchActivity activity) {
		this.activity = activity; 
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
