/*
 * Shows a text box that either posts on a wall (postMode 1) or posts a comment on the target
 * passed as the "comment_target" extra (postMode 0). In comment mode, the post button stays
 * disabled until a watcher on the text box enables it. The button listeners receive the text box
 * and handle the actual posting.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

public class PostCommentActivity extends BaseAlertActivity {
	Object commentTarget ;
	private int postMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(Layout2.post_comment);

		Intent value = getIntent();
		// 1 posts on the wall, 0 posts a comment
		postMode = value.getExtras() == null ? 0 : value
				.getExtras().getInt("postMode",
						1);
		// Null when the intent has no extras. The value is kept unchecked as a plain Object.
		commentTarget = value.getExtras() == null ? null : value.getExtras()
				.get("comment_target");

		TextView commentHeader = (TextView) findViewById(ViewIds.comment_header);
		Button postButton = (Button) findViewById(ViewIds.post);
		Button cancel = (Button) findViewById(ViewIds.cancel);
		EditText commentContent = (EditText) findViewById(ViewIds.comment_content);

		// Defaults differ: with no extras at all, postMode is 0; with extras that lack the key, it
		// is 1.
		if (postMode == 1) {
			commentHeader.setText(StringResources.postOnWall);
			commentContent.setText(null);
			postButton.setText(StringResources.post);
		} else if (postMode == 0) {
			postButton.setEnabled(false);
			commentContent.addTextChangedListener(new ButtonEnablingWatcher(
					this, postButton));
		}

		// Asks for the soft keyboard to be shown when the window opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		cancel.setOnClickListener(new PostCommentCancelListener(this));
		postButton.setOnClickListener(new PostCommentSubmitListener(this,
				commentContent));

	}
}
