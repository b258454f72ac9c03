/*
 * Opens an in-app browser screen for one fixed link. The title and URL captured at construction go
 * into the "title" and "url" extras on every click, so each listener instance always opens the
 * same page.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Handles click event for account activity links.
 */
class AccountLinkClickListener implements View.OnClickListener {
  private final AccountActivity activity;
  private final String title;
  private final String url;

  AccountLinkClickListener(AccountActivity activity, String title, String url) {
    this.activity = activity;
    this.title = title;
    this.url = url;
  }

  @Override public void onClick(View view) {
    Intent i = new Intent(activity.getApplicationContext(), InlineBrowserActivity.class);
    i.putExtra("title", title);
    i.putExtra("url", url);
    activity.startActivity(i);
  }
}
