/*
 * Shows a music post with name, caption, description and a play/pause button for its first media
 * item. It takes player callbacks and keeps its icon and playing flag in step with the shared
 * MusicPlayer. The flag, changed only through setMusicPlayerIcon, tells MusicClickListener whether
 * a tap should play or stop.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.Media;
import com.elririo.model.Post;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.MusicCallback;
import com.elririo.utils.MusicPlayer;
import com.elririo.utils.UrlUtils;

public class MusicPostView extends PostView implements MusicCallback {

	/**
	 * Has no initializer, so a value set during the first bind inside the base constructor is not
	 * reset afterwards; the same holds for the view fields below.
	 */
	boolean playing;
	private ImageView playerButton;
	private TextView nameView;
	private TextView captionView;
	private TextView descriptionView;
	private OnClickListener playClickListener = new MusicClickListener(this);

	public MusicPostView(Context context, Post post) {
		super(context, post);
	}

	@Override
	protected View createContentView() {
		return inflater.inflate(Layout2.small_post_music, null);
	}

	@Override
	protected void bindContent() {
		nameView = nameView != null ? nameView : (TextView) findViewById(ViewIds.post_name);
		captionView = captionView != null ? captionView : (TextView) findViewById(ViewIds.post_caption);
		descriptionView = descriptionView != null ? descriptionView
				: (TextView) findViewById(ViewIds.post_description);
		playerButton = playerButton != null ? playerButton : (ImageView) findViewById(ViewIds.post_music_player);
		// The icon starts as "play" and is then corrected from the player's state for this track's
		// URL. The first bind runs from the base constructor, before this class's fields are set.
		if (playClickListener == null)
			playClickListener = new MusicClickListener(this);
		playerButton.setOnClickListener(playClickListener);
		playerButton.setImageResource(Drawable2.player_play_32_32);

		// Without media the button keeps the play icon and the texts stay as inflated.
		if (post.getMedia().size() > 0) {
			Media music = post.getMedia().get(0);
			nameView.setText(music.getName());
			captionView.setText(music.getCaption());
			descriptionView.setText(music.getDescription());
			InlineBrowserLinkifier.linkify(descriptionView,(Activity) context);
			playerButton.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

			// The URL is encoded the same way MusicClickListener encodes it before playing, so
			// this check matches the track this view started.
			if (MusicPlayer.getInstance().isPlaying(UrlUtils.encodeSpaces((post.getMedia().get(0).getSourceUrl()))))
				setMusicPlayerIcon(true);
			else
				setMusicPlayerIcon(false);
		}

	}

	@Override
	public void onPlaybackStart() {
		// The icon switches to pause only if the track now playing is this post's, so other music
		// views on screen ignore the start.
		if (post != null && post.getMedia() != null && post.getMedia().size() > 0) {
			Media music = post.getMedia().get(0);
			if (MusicPlayer.getInstance().isPlaying(UrlUtils.encodeSpaces(music.getSourceUrl())))
				setMusicPlayerIcon(true);
		}
	}

	@Override
	public void onPlaybackReset() {
		// Only a view that shows itself as playing resets its icon.
		if (playing)
			setMusicPlayerIcon(false);
	}

	@Override
	public void onPlaybackStop() {
		if (playing)
			setMusicPlayerIcon(false);
	}

	public void setMusicPlayerIcon(boolean playing) {

		if (playerButton != null) {
			if (playing)
				playerButton.setImageResource(Drawable2.player_pause_32_32);
			else
				playerButton.setImageResource(Drawable2.player_play_32_32);
		}

		this.playing = playing;
	}

}
