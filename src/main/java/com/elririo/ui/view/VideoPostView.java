/*
 * Shows a video post as the first media item's thumbnail, cropped to fill, unless the post has no
 * media or hides it. Tapping the thumbnail goes to MediaClickListener, which acts on the first
 * media item because the view has no tag.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elririo.model.Media;
import com.elririo.model.Post;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;

public class VideoPostView extends PostView {
	private LoaderImageView videoImage;

	public VideoPostView(Context context, Post post) {
		super(context, post);
	}

	@Override
	protected View createContentView() {
		return inflater.inflate(Layout2.small_post_video, null);
	}

	@Override
	protected void bindContent() {
		videoImage = videoImage != null ? videoImage : (LoaderImageView) findViewById(ViewIds.linkAttachmentVideo);
		if (post.getMedia().size() > 0) {
			Media media = post.getMedia().get(0);
			if (!post.isMediaHidden()) {
				videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				videoImage.loadImage(media.getImageUrl(), 0);
				videoImage.setOnClickListener(new MediaClickListener(this));
			}
		}
	}
}
