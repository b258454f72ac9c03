/*
 * Click listener for the delivery screen's title-bar home button; a click runs the host activity's
 * back handling.
 */
package com.elririo.ui.container;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final DeliveryMethodFragment fragment;

    BackClickListener(DeliveryMethodFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.getActivity().onBackPressed();
    }
}
