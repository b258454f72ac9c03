/*
 * Decides what tapping a post's media does. An event post with an event id opens event details.
 * Otherwise the media item picked by the tapped view's tag opens a photo gallery, a link handler,
 * an outside app or the media player, and a post without media opens its own link. Every path
 * except events and captioned photos needs the network, and does nothing without it.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elririo.model.Media;
import com.elririo.model.MediaType;
import com.elririo.model.Page;
import com.elririo.ui.activity.EventDetailsActivity;
import com.elririo.ui.activity.MediaPlayerActivity;
import com.elririo.ui.activity.PhotoGalleryActivity;
import com.elririo.utils.DeepLinkRouter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;

public class MediaClickListener implements View.OnClickListener {

  final PostView postView;

  protected MediaClickListener(PostView postView) {
    this.postView = postView;
  }

  @Override
  public void onClick(View v) {
    // Each tap is logged, whichever branch follows and even when no network means nothing opens.
    TrackingManager.logPostClick(postView.post);

    String type = postView.post.getType();
    if (TextHelper.isNotBlank(type) && type.equals("event") && TextHelper.isNotBlank(
      postView.post.getEventId()
    )) {
      Intent intent = new Intent(postView.context, EventDetailsActivity.class);
      intent.putExtra("eventID", postView.post.getEventId());
      postView.launchIntent(postView.context, intent);

    } else {
      if (postView.post.getMedia() != null && postView.post.getMedia().size() > 0) {
        int position = 0;
        // The tag holds a media index. A view without a tag, or with an index outside the list,
        // falls back to the first item, so a tag of 3 on a post with two media opens item 0.
        if (v.getTag() != null) {
          position = (Integer) v.getTag();
          if ((position < 0 || position >= postView.post.getMedia().size())) {
            position = 0;
          }
        }
        Media media = postView.post.getMedia().get(position);

        String link = media.getLink();
        // Only photos with a non-blank caption go to the gallery; a photo without one falls to the
        // last branch and opens the post's link.
        if (media.getType() == MediaType.kMediaPhoto && TextHelper.isNotBlank(media.getCaption())) {
          Intent intent = new Intent(postView.context, PhotoGalleryActivity.class);
          intent.putExtra("media", media);
          postView.launchIntent(postView.context, intent);
        } else if (
          // Link media and YouTube videos are opened as links
          (media.getType() == MediaType.kMediaLink
            || (media.getType() == MediaType.kMediaVideo && TextHelper.isNotBlank(link) && link.contains(
            "www.youtube.com"
          )))
        ) {
          if (AppStateManager.getInstance().isNetworkAvailable()) {
            // Prefer the post's own link over the media link
            if (TextHelper.isNotBlank(postView.post.getLink())) {
              // Because of this swap, a YouTube video on a post that has its own link opens the
              // post's link, not the video's.
              link = postView.post.getLink();
            }
            // YouTube links are handed to whatever app handles them
            if ((TextHelper.isNotBlank(media.getLink()) && media.getLink().contains(
              "www.youtube.com"
            )) || (TextHelper.isNotBlank(media.getVideoUrl()) && media.getVideoUrl().contains(
              "www.youtube.com"
            ))) {
              // The URL goes out as an ACTION_VIEW intent for whatever app claims it, not through
              // launchIntent.
              Intent mediaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
              ((Activity) postView.context).startActivity(mediaIntent);
            } else {
              if (media.getType() == MediaType.kMediaLink) {
                DeepLinkRouter.handleLink(postView.context, link);
              } else {
                postView.openInlineBrowser(link);
              }
            }
          }
        } else if (media.getType() == MediaType.kMediaVideo) {
          if (AppStateManager.getInstance().isNetworkAvailable()) {
            Intent intent = new Intent(postView.context, MediaPlayerActivity.class);
            intent.putExtra("url", media.getVideoUrl());

            // The page name is added only when the post's page is known to AppStateManager.
            Page page = AppStateManager.getInstance().findPageById(postView.post.getPageId());
            if (page != null) {
              intent.putExtra("pageName", page.getName());
            }
            intent.putExtra(
              "category",
              "Video"
            );

            postView.launchIntent(postView.context, intent);
          }
        } else {
          if (AppStateManager.getInstance().isNetworkAvailable()) {
            postView.openPostLink();
          }
        }
      } else {
        if (AppStateManager.getInstance().isNetworkAvailable()) {
          postView.openPostLink();
        }
      }
    }
  }
}
