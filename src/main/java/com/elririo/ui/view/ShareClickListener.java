/*
 * Handles taps on a post footer's comment count, like and share controls, telling them apart by
 * identity against the post view's fields. Nothing happens offline, or when the post view's parent
 * is not a StreamView. A comment tap opens PostCommentActivity from the social tab fragment, a
 * like tap sends a like request through the stream, and a share tap opens the share dialog.
 */
package com.elririo.ui.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewParent;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.PostCommentActivity;
import com.elririo.ui.container.StreamView;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.settings.AppStateManager;

class ShareClickListener implements View.OnClickListener {
  final PostView postView;

  ShareClickListener(PostView postView) {
    this.postView = postView;
  }

  @Override
  public void onClick(final View clicked) {
    if (!AppStateManager.getInstance().isNetworkAvailable()) {
      return;
    }

    ViewParent parent = postView.getParent();
    if (!(parent instanceof StreamView)) {
      return;
    }

    if (clicked == postView.commentCountView) {
      // The social tab takes the typed comment back under request code 0 and posts it.
      Intent comment = new Intent(postView.context, PostCommentActivity.class).putExtra("postMode", 0).putExtra("comment_target", postView.post);
      Fragment tab = ((FragmentActivity) postView.context).getSupportFragmentManager().findFragmentById(ViewIds.social_tab_content);
      if (tab != null) {
        // Started from the fragment, not the activity, so the result arrives in that fragment;
        // without the fragment the tap does nothing.
        tab.startActivityForResult(comment, 0);
      }
    } else if (clicked == postView.likeButton) {
      MessageShareHelper.startLikeRequest(postView.post,(StreamView) parent);
    } else if (clicked == postView.shareButton) {
      if (postView.shareDialog == null) {
        postView.shareDialog = postView.createShareDialog(
          postView.context,
          postView.context.getString(StringResources.share_fb_post),
          postView.context.getString(StringResources.write_something)
        );

        // The focus listener is attached once, when the dialog is first built.
        if (postView.shareInput != null) {
          postView.shareInput.setOnFocusChangeListener(new ShareFocusListener(this));
        }
      }

      // A tap while the dialog is already open is ignored.
      if (!postView.shareDialog.isShowing()) {
        postView.shareDialog.show();
      }
    }
  }
}
