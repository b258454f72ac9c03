/*
 * Base view for one post in a stream: a vertical layout with the message on top, a subclass's
 * content block in the middle, and a footer with time, like and comment counts and like/share
 * buttons. The (Context, Post) constructor builds the layout and then calls bind, which fills
 * message, content and footer in that order. A subclass's bindContent therefore first runs before
 * that subclass's own field initializers. One ShareClickListener serves the footer controls, and
 * this view also handles the share dialog's buttons and the share result.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elririo.model.Post;
import com.elririo.model.SocialLoyaltyActionType;
import com.elririo.ui.Colors;
import com.elririo.ui.Dimensions;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.InlineBrowserActivity;
import com.elririo.ui.activity.SocialActivity;
import com.elririo.ui.container.StreamView;
import com.elririo.utils.ActivityResultHandler;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.SocialLoyaltyTracker;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.Date;

public abstract class PostView extends LinearLayout implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener,FBActionCallback {

  protected Post post;
  protected LayoutInflater inflater;
  protected Context context;
  private TextViewWithFont timeView;
  private TextViewWithFont likeCountView;
  TextViewWithFont commentCountView;
  private TextViewWithFont messageView;
  /**
   * Shared by the comment count, like and share controls; the listener tells them apart by
   * comparing the clicked view with these fields.
   */
  private View.OnClickListener clickListener = new ShareClickListener(this);

  TextViewWithFont likeButton;
  TextViewWithFont shareButton;
  EditText shareInput;
  /**
   * Built on the first share tap and reused afterwards.
   */
  AlertDialog shareDialog;
  /**
   * Created in setupPost, so only views built with a post can launch intents from a
   * SocialActivity.
   */
  private ActivityResultHandler socialLauncher;

  public PostView(Context context) {
    super(context);
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * context must be an Activity, since setupPost and the intent code cast it.
   */
  public PostView(Context context, Post post) {
    this(context);
    setupPost(post);
  }

  /**
   * Each call replaces shareInput with a new four-line field; both buttons and cancelling come
   * back to this view's listener methods.
   */
  final AlertDialog createShareDialog(Context context, String title, String hint) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);

    shareInput = new EditText(context);
    shareInput.setLines(4);
    shareInput.setHint(hint);
    shareInput.setGravity(Gravity.TOP);

    builder.setView(shareInput);

    builder.setPositiveButton(StringResources.share,this);
    builder.setNegativeButton(StringResources.cancel,this);
    builder.setOnCancelListener(this);

    return builder.create();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    shareInput.setText("");
  }

  /**
   * Sharing happens only when this view's direct parent is a StreamView, which receives the
   * request. Either button clears the text, so the dialog reopens empty.
   */
  @Override
  public void onClick(DialogInterface dialog, final int which) {
    if(shareInput==null) {
      return;
    }
    if (which == Dialog.BUTTON_POSITIVE) {
      ViewParent parent = getParent();
      if (parent instanceof StreamView) {
        MessageShareHelper.startShareRequest(post,shareInput.getText().toString(),(StreamView) parent);
      }
      shareInput.setText("");
    }
    else if (which ==  Dialog.BUTTON_NEGATIVE) {
      shareInput.setText("");
    }

  }

  /**
   * In a SocialActivity the intent goes through the ActivityResultHandler made in setupPost; any
   * other context must be an Activity.
   */
  void launchIntent(Context context, Intent intent) {
    if (context instanceof SocialActivity) {
      socialLauncher.launch(intent);
    } else {
      ((Activity) context).startActivity(intent);
    }
  }

  void openInlineBrowser(String link) {
    Intent intent = new Intent(context, InlineBrowserActivity.class);
    intent.putExtra("url", link);
    ((Activity)context).startActivity(intent);
  }
 


  private void bindMessage() {
    messageView.setMovementMethod(LinkMovementMethod.getInstance());
    messageView.setOnTouchListener(new PostTextTouchListener(this));

    messageView.setText(post.getMessage());
    InlineBrowserLinkifier.linkify(messageView,(Activity)context);
    // A blank message hides its view entirely, so the content block follows directly.
    if (TextHelper.isBlank(post.getMessage())) {
      messageView.setVisibility(GONE);
    }
    else {
      messageView.setVisibility(VISIBLE);
    }
  }

  private void setupPost(Post post) {
    socialLauncher = new ActivityResultHandler((Activity)context);

    this.post = post;
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    setBackgroundColor(context.getResources().getColor(Colors.text_ribbon));

    messageView = (TextViewWithFont) inflater.inflate(Layout2.post_message,null);
    addView(messageView);

    // The content root must be a LinearLayout or null; null, as from EmptyPostView, adds no
    // content block.
    final LinearLayout v = (LinearLayout) createContentView();
    if (v != null) {
      LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      int margin = context.getResources().getDimensionPixelSize(Dimensions.social_post_main_content_margin);
      // The top margin is three times the side margin, so 8px gives margins of 8, 24, 8 and 0.
      layoutParams.setMargins(margin, margin * 3, margin, 0);
      addView(v, layoutParams);
    }
    // The footer is inflated straight into this view before bind, because bindFooter finds its
    // views by id here.
    inflater.inflate(Layout2.post_footer, this);
    bind();
  }

  private void bindFooter() {
    Date d = post.getCreatedTime();
    timeView = timeView != null ? timeView : (TextViewWithFont) findViewById(ViewIds.post_footer_time);
    timeView.setText(DateFormatter.relativeTime(d));
    likeCountView =  likeCountView != null ? likeCountView : (TextViewWithFont) findViewById(ViewIds.post_footer_like);
    // The count and label are joined with a space, so 12 likes become "12 " followed by the
    // news_likes string.
    likeCountView.setText(Integer.toString(post.getLikeCount())+" "+getResources().getString(StringResources.news_likes));
    commentCountView =  commentCountView != null ? commentCountView : (TextViewWithFont)findViewById(ViewIds.post_footer_comment);
    commentCountView.setText(Integer.toString(post.getCommentCount())+" "+getResources().getString(StringResources.news_comments));
    commentCountView.setOnClickListener(clickListener);
    likeButton = likeButton != null ? likeButton : (TextViewWithFont) findViewById(ViewIds.like_action);
    // The like and share buttons may be missing from the footer layout, so each is checked for
    // null.
    if (likeButton != null) {
      likeButton.setOnClickListener(clickListener);

      Drawable likeButtonDrawable;
      // A post already liked locally shows the selected icon in blue and can't be tapped again.
      if (AppStateManager.getInstance().isPostLiked(post.getId())) {
        likeButtonDrawable = context.getResources().getDrawable(Drawable2.icon_like_selected);
        likeButton.setClickable(false);
        likeButton.setTextColor(getResources().getColor(Colors.facebook_blue));
      }
      else {
        likeButtonDrawable = context.getResources().getDrawable(Drawable2.icon_like);
        likeButton.setClickable(true);
        likeButton.setTextColor(getResources().getColor(Colors.grey_1));
      }
      likeButton.setCompoundDrawablesWithIntrinsicBounds(likeButtonDrawable, null, null, null);
    }


    shareButton =  shareButton != null ? shareButton : (TextViewWithFont) findViewById(ViewIds.share_action);
    if (shareButton != null) {
      shareButton.setOnClickListener(clickListener);
    }

  }


  void openPostLink() {
    String link = post.getLink();
    if (TextHelper.isNotBlank(link)) {
      openInlineBrowser(link);
    }
  }

  protected abstract View createContentView();

  /**
   * Replaces the post only; nothing is rebound until bind or refreshPost is called.
   */
  public void setPost(Post post) {
    this.post = post;
  }

  @Override
  public void onSuccess(Object result) {
    // A successful share is recorded as a share action for this post's id.
    SocialLoyaltyTracker.recordShareAction((Activity)context, SocialLoyaltyActionType.ShareFBPost,post.getId());
  }


  @Override
  public void onFailure(Exception exception) {
  }

  protected abstract void bindContent();

  /**
   * Treats the new post as the result of a like: it updates the like count, gives the button its
   * liked look and records the like in AppStateManager. Nothing changes if the like count view
   * can't be found or the new post is null.
   */
  public void refreshPost(Post newPost) {
    setPost(newPost);

    likeCountView = likeCountView!=null ? likeCountView  :(TextViewWithFont) findViewById(ViewIds.post_footer_like);
    if (likeCountView != null && post != null) {
      likeCountView.setText(Integer.toString(post.getLikeCount())+" "+getResources().getString(StringResources.news_likes));
      if (likeButton != null) {
        Drawable likeButtonDrawable = context.getResources().getDrawable(Drawable2.icon_like_selected);
        likeButton.setCompoundDrawablesWithIntrinsicBounds(likeButtonDrawable, null, null, null);
        likeButton.setTextColor(getResources().getColor(Colors.facebook_blue));
        likeButton.setClickable(false);
      }
      AppStateManager.getInstance().likePost(post.getId());
    }
  }

  /**
   * Reapplies the current post to the message, content and footer; call it after setPost to show a
   * new post's data.
   */
  public void bind() {
    bindMessage();
    bindContent();
    bindFooter();
  }

  protected Bundle getParams() {
    Bundle params = new Bundle();
    // Blank fields are sent as empty strings, never null.
    params.putString("name", TextHelper.isNotBlank(this.post.getName()) ? this.post.getName() : "");
    params.putString("caption", TextHelper.isNotBlank(this.post.getCaption()) ? this.post.getCaption() : "");
    params.putString("description", TextHelper.isNotBlank(this.post.getDescription()) ? this.post.getDescription() : "");

    if (TextHelper.isNotBlank(this.post.getId())) {
      // The post id has the form <page id>_<post id>
      String[] splitId = this.post.getId().split("_", 2);

      if (splitId.length > 1 && TextHelper.isNotBlank(splitId[0]) && TextHelper.isNotBlank(splitId[1])) {
        params.putString("link", "https://www.facebook.com/" + splitId[0] + "/posts/" + splitId[1]);
      }
    }
    return params;
  }


}
