/*
 * Submit button handler. When the network is available, it returns the typed text as "comment" and
 * the activity's commentTarget as "comment_target" with RESULT_OK, then closes the screen.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elririo.utils.settings.AppStateManager;

import java.io.Serializable;

class PostCommentSubmitListener implements View.OnClickListener {

	final PostCommentActivity activity;
	final EditText text;

	PostCommentSubmitListener(final PostCommentActivity activity, final EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// When offline, a tap does nothing and the screen stays open with the text kept.
		if (AppStateManager.getInstance().isNetworkAvailable()) {
			Intent data = new Intent();
			data.putExtra("comment", text.getEditableText().toString());
			data.putExtra("comment_target", (Serializable) activity.commentTarget);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}
}
