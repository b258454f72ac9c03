/*
 * Renders one social post as a LinearLayout and handles its interactions. bind picks and inflates
 * a layout from the view type and the post's image and music flags. populateViews then looks up
 * child views, caching them in fields that clearMediaViews resets on each bind, and fills in text,
 * images, counts and click listeners. Helper listener classes in this package read the
 * package-private post, context, action views and playing flag. As a MusicCallback it keeps the
 * play button icon in step with the shared MusicPlayer, and as an FBActionCallback it records a
 * successful share; the context must be an Activity.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.Media;
import com.elririo.model.Page;
import com.elririo.model.Post;
import com.elririo.model.SocialLoyaltyActionType;
import com.elririo.ui.Dimensions;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.InlineBrowserActivity;
import com.elririo.ui.activity.SocialActivity;
import com.elririo.utils.ActivityResultHandler;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.MusicCallback;
import com.elririo.utils.MusicPlayer;
import com.elririo.utils.SocialLoyaltyTracker;
import com.elririo.utils.TextHelper;
import com.elririo.utils.UrlUtils;
import com.elririo.utils.settings.AppStateManager;

import java.util.Date;

public class PostView2 extends LinearLayout
        implements MusicCallback, FBActionCallback {

    private LayoutInflater inflater;
    /**
     * The post currently shown. It is read by the click listeners and by the music and share
     * callbacks.
     */
    Post post;
    /**
     * Created anew on each bind and used by launchIntent when the host is a SocialActivity.
     */
    private ActivityResultHandler shareHelper;

    private LoaderImageView brandIcon;
    private View mediaView;
    private ImageView musicPlayerButton;

    private TextView brandName;
    private TextView postMessage;
    private TextView postName;
    private TextView postCaption;
    private TextView postDescription;
    private TextView footerTime;
    private TextView likeCount;
    private TextView commentCount;

    /**
     * Package-private so ActionClickListener can tell like and share taps apart by identity.
     * Either field stays null when the inflated layout lacks that view.
     */
    TextView likeAction;
    TextView shareAction;
    private OnClickListener shareClickListener =
            new ActionClickListener(this);

    /**
     * True while this view shows the pause icon. MusicClickListener2 reads it to choose between
     * play and stop.
     */
    boolean playing = false;
    private OnClickListener musicClickListener =
            new MusicClickListener2(this);

    Context context;

    public PostView2(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Binds and inflates right away, whereas the one-argument constructor leaves the view empty
     * until bind is called.
     */
    public PostView2(Context context, Post post, ViewType viewType) {
        this(context);
        this.context = context;
        bind(post, viewType);
    }

    /**
     * Returns count plus one when the view's text is non-blank, and sets the height to wrap
     * content in both cases. Example: starting from 0, with name "A", a blank caption and
     * description "B", the result is 2.
     */
    private int addIfNotEmpty(int count, TextView view) {
        String text = view.getText().toString();
        if (TextHelper.isNotBlank(text)){
            count++;
            view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        } else {
            view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        return count;
    }

    /**
     * Needed because populateViews looks up a view only when its field is null. Without this
     * reset, a rebind would keep pointing at views from the previous layout, which has already
     * been removed.
     */
    private void clearMediaViews() {
        brandIcon = null;
        mediaView = null;
        musicPlayerButton = null;
        brandName = null;
        postMessage = null;
        postName = null;
        postCaption = null;
        postDescription = null;
        footerTime = null;
        likeCount = null;
        commentCount = null;
        likeAction = null;
        shareAction = null;
    }

    /**
     * Inside a SocialActivity the intent goes through the result handler. Any other context must
     * be an Activity or the cast throws.
     */
    void launchIntent(Context context, Intent intent) {
        if (context instanceof SocialActivity) {
            shareHelper.launch(intent);
        } else {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
        }
    }

    void openInlineBrowser(String link) {
        Intent intent = new Intent(context, InlineBrowserActivity.class);
        intent.putExtra("url", link);
        Activity activity = (Activity) context;
        activity.startActivity(intent);
    }

    /**
     * The post id is expected as two parts joined by an underscore, so "12_34" gives the post path
     * for page 12 and post 34. An id with fewer than two parts gives an empty string, and parts
     * after the second are ignored.
     */
    private String buildFacebookUrl(Post post) {
        String[] postId = post.getId().split("_");
        String postLink = "";
        if (postId != null && postId.length >= 2) {
            postLink = TextHelper.
                    formatMessage("https://www.facebook.com/{0}/posts/{1}",
                            postId[0], postId[1]);
        }
        return postLink;
    }

    /**
     * Opens the post's own link in the inline browser; a blank link does nothing.
     */
    final void openLink() {
        String link = post.getLink();
        if (TextHelper.isNotBlank(link)) {
            openInlineBrowser(link);
        }
    }

    /**
     * Replaces the post without rebinding, so the displayed views keep the old content until bind
     * or populateViews runs.
     */
    public void setPost(Post post) {
        this.post = post;
    }

    /**
     * Order matters: old children are removed and cached fields cleared before the new layout is
     * inflated, so populateViews finds views only in the new layout. The no-image check runs
     * before the music check, so a music post without an image gets a no-image layout. A large
     * non-music post with an image keeps the default large_post.
     */
    public void bind(Post post, ViewType viewType) {    shareHelper = new ActivityResultHandler((Activity)context);
        removeAllViews();
        clearMediaViews();
        this.post = post;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int postLayout = Layout2.large_post;
        if (viewType == ViewType.kLargeView) {
            if (post.hasNoImage()) {
                postLayout = Layout2.large_post_no_image;
            } else {
                if (post.isMusic()) {
                    postLayout = Layout2.large_music;
                }
            }
        } else {
            if (post.hasNoImage()) {
                postLayout = Layout2.small_post_no_image;
            } else {
                postLayout = Layout2.small_post;
                if (post.isMusic()) {
                    postLayout = Layout2.small_music;
                }
            }
        }
        inflater.inflate(postLayout, this);
        populateViews(viewType);
    }

    /**
     * Each view looked up here is reused if its field is already set. The content count decides
     * whether the media area is shown, and each of these adds one: a non-blank name, caption or
     * description, a loaded thumbnail, and a newly found music button. With a count of zero, the
     * media view or music button collapses to zero height and its container loses its padding.
     */
    public void populateViews(ViewType viewType) {
        if (viewType == ViewType.kLargeView) {
            // Only large layouts have the brand header; small layouts skip it.
            AppStateManager manager = AppStateManager.getInstance();
            Page page = manager.findPageById(post.getPageId());
            brandIcon = (brandIcon != null) ? brandIcon : (LoaderImageView)
                    findViewById(ViewIds.brand_icon);
            brandName = (brandName != null) ? brandName : (TextView)
                    findViewById(ViewIds.brand_name);
            // The page's name and picture are shown; both are cleared when the page is missing.
            if (page != null) {
                brandName.setText(page.getName());
                brandIcon.loadImage(page.getPictureUrl(), 4);
            } else {
                brandName.setText("");
                brandName.setOnClickListener(null);
                brandIcon.loadImage("", 4);
                brandIcon.setOnClickListener(null);
            }
        }
        postMessage = (postMessage != null) ? postMessage : (TextView)
                findViewById(ViewIds.post_message);
        // LinkMovementMethod makes linkified spans in the message tappable. The touch listener is
        // added alongside it and does not consume events.
        postMessage.setMovementMethod(LinkMovementMethod.getInstance());
        postMessage.setOnTouchListener(new TextTouchListener(this));
        postMessage.setText(post.getMessage());
        InlineBrowserLinkifier.linkify(postMessage, (Activity) context);
        // A blank message collapses its view to zero height rather than hiding it.
        if (TextHelper.isBlank(post.getMessage())) {
            postMessage.getLayoutParams().height = 0;
        } else {
            postMessage.setLineSpacing(0, 1.1f);
            postMessage.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }

        postName = (postName != null) ? postName : (TextView)
                findViewById(ViewIds.post_name);
        postCaption = (postCaption != null) ? postCaption : (TextView)
                findViewById(ViewIds.post_caption);
        postDescription = (postDescription != null) ? postDescription : (TextView)
                findViewById(ViewIds.post_description);
        postDescription.setLineSpacing(0, 1.1f);
        int contentCount = 0;
        if(post.isMusic()) {
            // The listener is set and the count raised only on the first lookup after bind. A
            // repeated populateViews call without bind finds the field already set and skips both.
            if (musicPlayerButton == null) {
                musicPlayerButton = (ImageView)
                        findViewById(ViewIds.post_music_player);
                musicPlayerButton.setOnClickListener(musicClickListener);
                contentCount++;
            }
            musicPlayerButton.setImageResource(Drawable2.player_play_32_32);
            Media music = post.getMediaList().get(0);
            // For music, the text rows show the track's caption, album id and author in place of
            // the post's name, caption and description.
            postName.setText(music.getCaption());
            postCaption.setText(music.getAlbumId());
            postDescription.setText(music.getAuthor());
        } else {
            // Non-music layouts must contain the media image view. Taps on it, and on the name and
            // caption, go to ContentClickListener.
            if (mediaView == null) {
                mediaView = findViewById(ViewIds.post_media_image);
                mediaView.setOnClickListener(new ContentClickListener(this));
            }
            postName.setText(post.getName());
            postDescription.setText(post.getDescription());
            postCaption.setText(post.getCaption());

            postName.setOnClickListener(new ContentClickListener(this));
            postCaption.setOnClickListener(new ContentClickListener(this));
        }
        InlineBrowserLinkifier.linkify(postDescription, (Activity) context);
        contentCount = addIfNotEmpty(contentCount, postName);
        contentCount = addIfNotEmpty(contentCount, postCaption);
        contentCount = addIfNotEmpty(contentCount, postDescription);

        if ((post.getMediaList() != null) && (post.getMediaList().size() > 0)) {
            Media media = post.getMediaList().get(0);
            // A thumbnail loads only for a non-music post that has an image and a non-blank
            // thumbnail URL on its first media item.
            if (!post.hasNoImage() && !post.isMusic() &&
                    TextHelper.isNotBlank(media.getThumbnailUrl())) {
                ((LoaderImageView)mediaView).setNeedAdjustScaleType(true);
                ((LoaderImageView)mediaView).loadImage(media.getThumbnailUrl(), 0);
                contentCount++;
            }
        }

        View mediaContainer = findViewById(ViewIds.post_media_view);
        if (contentCount == 0) {
            if(post.isMusic()) {
                musicPlayerButton.getLayoutParams().height = 0;
            }else {
                mediaView.getLayoutParams().height = 0;
            }
            if (mediaContainer != null) {
                mediaContainer.setPadding(0, 0, 0, 0);
            }
        } else {
            if(post.isMusic()) {
                musicPlayerButton.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                // The player is keyed by the media source URL with spaces encoded, the same key
                // MusicClickListener2 passes to play().
                String musicUrl = UrlUtils.encodeSpaces(post.getMediaList().get(0).getSourceUrl());
                MusicPlayer musicPlayer = MusicPlayer.getInstance();
                // Restores the pause icon when this track is already playing at the time of a
                // rebind.
                if (musicPlayer.isPlaying(musicUrl)) {
                    setMusicPlayerIcon(true);
                } else {
                    setMusicPlayerIcon(false);
                }
            }else {
                Resources resources = getResources();
                int iconHeight = resources.
                        getDimensionPixelSize(Dimensions.media_icon_height);
                // Non-music media gets a fixed height from the media_icon_height dimension.
                mediaView.getLayoutParams().height = iconHeight;
            }

            if (mediaContainer != null) {
                Resources resources = context.getResources();
                int topPadding = resources.
                                    getDimensionPixelSize(Dimensions.media_view_top_padding);
                mediaContainer.setPadding(0, topPadding, 0, 0);
            }
        }

        Date date = post.getCreatedTime();
        footerTime = (footerTime != null) ? footerTime : (TextView)
                findViewById(ViewIds.post_footer_time);
        // Shows the creation time relative to now.
        footerTime.setText(DateFormatter.relativeTime(date));

        likeCount = (likeCount != null) ? likeCount : (TextView)
                findViewById(ViewIds.post_footer_like);
        // Counts are shown as plain integers with no abbreviation.
        likeCount.setText(Integer.toString(post.getLikeCount()));

        commentCount = (commentCount != null) ? commentCount : (TextView)
                findViewById(ViewIds.post_footer_comment);
        commentCount.setText(Integer.toString(post.getCommentCount()));

        likeAction = (likeAction != null) ? likeAction : (TextView)
                findViewById(ViewIds.like_action);
        // Some layouts have no like or share action, so both lookups are null-checked. One
        // listener serves both actions.
        if (likeAction != null) {
            likeAction.setOnClickListener(shareClickListener);
        }

        shareAction = (shareAction != null) ? shareAction : (TextView)
                findViewById(ViewIds.share_action);
        if (shareAction != null) {
            shareAction.setOnClickListener(shareClickListener);
        }
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void onSuccess(Object response) {
        // A successful share records a loyalty action with this post's id. Failures are ignored by
        // onFailure.
        SocialLoyaltyTracker.recordShareAction(
                (Activity) context,
                SocialLoyaltyActionType.ShareFBPost,
                post.getId());
    }

    @Override
    public void onPlaybackStart() {
        // The icon switches to pause only if the shared player reports this post's first media URL
        // as playing, so views for other posts stay unchanged.
        if (post != null) {
            if((post.getMediaList() != null) && (post.getMediaList().size() > 0)) {
                Media music = post.getMediaList().get(0);
                String musicUrl = UrlUtils.encodeSpaces(music.getSourceUrl());
                MusicPlayer musicPlayer = MusicPlayer.getInstance();
                if (musicPlayer.isPlaying(musicUrl)) {
                    setMusicPlayerIcon(true);
                }
            }
        }
    }

    @Override
    public void onPlaybackReset() {
        // Only a view that currently shows the pause icon resets it; onPlaybackStop below follows
        // the same rule.
        if (playing) {
            setMusicPlayerIcon(false);
        }
    }

    @Override
    public void onPlaybackStop() {
        if (playing) {
            setMusicPlayerIcon(false);
        }
    }

    /**
     * Builds the share parameters. link is always present, and it is empty when the post id cannot
     * be split. name, caption and description are added only when non-blank.
     */
    protected Bundle getParams() {
        Bundle params = new Bundle();
        params.putString("link", buildFacebookUrl(post));
        if (TextHelper.isNotBlank(post.getName())) {
            params.putString("name", post.getName());
        }
        if (TextHelper.isNotBlank(post.getCaption())) {
            params.putString("caption", post.getCaption());
        }
        if (TextHelper.isNotBlank(post.getDescription())) {
            params.putString("description", post.getDescription());
        }
        return params;
    }

    /**
     * The playing flag is updated even when there is no music button, so it always matches the
     * last requested state.
     */
    public void setMusicPlayerIcon(boolean isPlaying) {
        if (musicPlayerButton != null) {
            if (isPlaying) {
                musicPlayerButton.setImageResource(Drawable2.player_pause_32_32);
            } else {
                musicPlayerButton.setImageResource(Drawable2.player_play_32_32);
            }
        }
        playing = isPlaying;
    }

}
