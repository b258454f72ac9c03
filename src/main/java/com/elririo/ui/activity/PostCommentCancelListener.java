/*
 * Cancel button handler that closes the comment screen with RESULT_CANCELED and no comment data.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.view.View;

class PostCommentCancelListener implements View.OnClickListener {
	final PostCommentActivity activity;
	
	PostCommentCancelListener(final PostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
