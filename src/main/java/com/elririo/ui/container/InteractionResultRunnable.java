/*
 * Applies a successful post interaction to one visible row and toasts the success message;
 * StreamView posts one of these to the UI thread for each visible row showing the affected post.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.Toast;

import com.elririo.model.Post;
import com.elririo.services.InteractivityMode;
import com.elririo.services.NewsInteractionService;
import com.elririo.ui.view.PostView;
import com.elririo.utils.InteractivityResultListener;

class InteractionResultRunnable implements Runnable {
	final StreamView owner;
	final NewsInteractionService interaction;
	final View childView;
	final Post post;
	InteractionResultRunnable(StreamView streamView, NewsInteractionService interactionService, View view, Post result) {
		owner = streamView;
		interaction = interactionService;
		childView = view;
		post = result;
	}
	
	@Override
	public void run() {
		// Only a like redraws the row with the returned post; other modes just toast. The PostView
		// cast holds because StreamView checks the child view's type before posting.
		if (interaction.getMode() == InteractivityMode.LIKE) {
			((PostView) childView).refreshPost(post);
		}
		Toast.makeText(
				owner.activity,
				InteractivityResultListener
						.getSuccessMessage(owner.activity, interaction.getMode()),
				Toast.LENGTH_SHORT).show();
	}

}
