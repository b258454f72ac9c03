/*
 * Decides what a tap on a post's content opens. Event posts with an object id open event details.
 * Otherwise the first media item picks the route: album photos open the gallery, and links and
 * YouTube videos open externally, through the deep-link router or in the inline browser. Other
 * videos play in the media player, and anything else opens the post's own link. Every tap is
 * logged first, and each network-bound route is skipped while offline.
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

class ContentClickListener implements View.OnClickListener {
    final PostView2 postView;

    ContentClickListener(PostView2 postView2) {
        this.postView = postView2;
    }

    @Override
    public void onClick(View v) {
        // Logging comes before any branch, so taps are tracked even when nothing opens because the
        // device is offline.
        TrackingManager.logPostClick(postView.post);
        String type = postView.post.getType();
        // An event type without a non-blank object id is not treated as an event and falls through
        // to the media handling below.
        if (TextHelper.isNotBlank(type)
                && type.equals("event")
                && TextHelper.isNotBlank(postView.post.getObjectId())) {
            Intent intent =
                    new Intent(postView.context, EventDetailsActivity.class);
            // The event activity reads the id under the "eventID" key.
            intent.putExtra("eventID",
                    postView.post.getObjectId());
            postView.launchIntent(postView.context, intent);
        } else {
            // Only the first media item decides the route. A post whose media list is null or
            // empty goes straight to openLink.
            if ((postView.post.getMediaList() != null)
                    && (postView.post.getMediaList().size() > 0)) {
                Media media = postView.post.getMediaList().get(0);
                String link = media.getLink();
                // A photo opens the gallery only with a non-blank album id. Otherwise it falls
                // through the later branches, and since its type is neither link nor video it ends
                // in openLink.
                if ((media.getType() == MediaType.kMediaPhoto) &&
                        TextHelper.isNotBlank(media.getAlbumId())) {
                    // Goes through launchIntent, which uses the post view's result handler when
                    // the host is a SocialActivity.
                    Intent intent = new Intent(postView.context, PhotoGalleryActivity.class);
                    intent.putExtra("media", media);
                    postView.launchIntent(postView.context, intent);
                } else if (media.getType() == MediaType.kMediaLink
                        || (media.getType() == MediaType.kMediaVideo &&
                        TextHelper.isNotBlank(link) &&
                        link.contains("www.youtube.com"))) {
                    // When offline, this branch does nothing at all rather than falling back to
                    // another route.
                    AppStateManager manager = AppStateManager.getInstance();
                    if (manager.isNetworkAvailable()) {
                        // The post's own link wins over the media link as target
                        String target = link;
                        if (TextHelper.isNotBlank(postView.post.getLink())) {
                            target = postView.post.getLink();
                        }
                        // YouTube targets, detected from the link or video URL, go to an
                        // external ACTION_VIEW intent. Other links use the deep-link router, and
                        // other videos use the inline browser.
                        if ((TextHelper.isNotBlank(link) &&
                                link.contains("www.youtube.com")) ||
                                (TextHelper.isNotBlank(media.getVideoUrl()) &&
                                        media.getVideoUrl().contains("www.youtube.com"))) {
                            // Example: a video whose media link is a YouTube page but whose post
                            // also has a link opens the post link here, because target was
                            // replaced above.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                            Activity activity = (Activity) postView.context;
                            activity.startActivity(intent);
                        }
                        else {
                            if (media.getType() == MediaType.kMediaLink) {
                                // Link media whose link and video URL both lack the YouTube host
                                // are routed here.
                                DeepLinkRouter.handleLink(postView.context, target);
                            } else {
                                postView.openInlineBrowser(target);
                            }
                        }
                    }
                } else if (media.getType() == MediaType.kMediaVideo) {
                    // Reached by videos whose link is blank or lacks the YouTube host.
                    AppStateManager manager = AppStateManager.getInstance();
                    if (manager.isNetworkAvailable()) {
                        // Plays the media's video URL directly, tagged with category "Video" and
                        // the page name when the page is known.
                        Intent intent = new Intent(postView.context, MediaPlayerActivity.class);
                        intent.putExtra("url", media.getVideoUrl());
                        AppStateManager stateManager = AppStateManager.getInstance();
                        Page page = stateManager.findPageById(postView.post.getPageId());
                        if (page != null) {
                            intent.putExtra("pageName", page.getName());
                        }
                        intent.putExtra("category", "Video");
                        postView.launchIntent(postView.context, intent);

                    }
                } else {
                    AppStateManager manager = AppStateManager.getInstance();
                    if (manager.isNetworkAvailable()) {
                        // Reached by photos without an album id and by media of any other type.
                        // openLink uses the post's link, not the media link, and does nothing when
                        // that link is blank.
                        postView.openLink();
                    }
                }
            } else {
                AppStateManager manager = AppStateManager.getInstance();
                if (manager.isNetworkAvailable()) {
                    postView.openLink();
                }
            }
        }
    }

}
