/*
 * Shows a link post: the post's name as title, and its description with links made tappable.
 * Unless the post hides its media, the first media item's image is also shown, cropped to fill,
 * and tapping it opens the media. The views are found once and kept in fields.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.Media;
import com.elririo.model.Post;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.utils.InlineBrowserLinkifier;

public class LinkPostView extends PostView {

  private TextView textView;
  private TextView titleView;
  private LoaderImageView image;

  public LinkPostView(Context context, Post post) {
    super(context, post);
  }

  @Override
  protected View createContentView() {
    return inflater.inflate(Layout2.small_post_link, null);
  }

  @Override
  protected void bindContent() {
    // These lookups first run from the base constructor. The fields have no initializers, so the
    // views found then are kept and later binds reuse them.
    image = image != null ? image : (LoaderImageView) findViewById(ViewIds.linkAttachmentImage);
    titleView = titleView != null ? titleView : (TextView) findViewById(ViewIds.linkAttachmentTitle);
    textView = textView != null ? textView : (TextView) findViewById(ViewIds.linkAttachmentText);
    titleView.setText(post.getName());

    textView.setText(post.getDescription());

    if (post.getMedia().size() > 0) {
      Media media = post.getMedia().get(0);

      if (!post.isMediaHidden()) {

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.loadImage(media.getImageUrl(), 0);
        image.setOnClickListener(new MediaClickListener(this));

      }
    }


    InlineBrowserLinkifier.linkify(textView,(Activity) context);

  }
}
