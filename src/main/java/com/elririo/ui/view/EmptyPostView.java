/*
 * A post view with no content section: only the base class's message and footer are shown.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.View;

import com.elririo.model.Post;

public class EmptyPostView extends PostView {

  public EmptyPostView(Context context, Post post) {
    super(context, post);
  }

  @Override
  protected View createContentView() {
    return null;
  }

  @Override
  protected void bindContent() {
  }

  
}
