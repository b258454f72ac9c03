/*
 * Replaces the friend list's empty-view message with the search-failure text.
 */
package com.elririo.ui.container;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class SearchFailRunnable implements Runnable {

    final SelectRecipientFragment fragment;

    @Override
    public void run() {
        // Only the message changes; the list contents and the empty view's visibility stay as they
        // were.
        ViewUtils.setEmptyViewMessageRes(fragment.listView, StringResources.search_fb_friends_fail, false);
    }

    SearchFailRunnable(SelectRecipientFragment fragment) {
        this.fragment = fragment;
    }
}
