/*
 * Click handler that makes the host activity of the given gifting review fragment handle the click
 * as a back press.
 */
package com.elririo.ui.container;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {

    final GiftingReviewFragment fragment;

    BackPressClickListener(GiftingReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
