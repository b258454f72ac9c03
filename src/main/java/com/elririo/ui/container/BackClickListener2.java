/*
 * Handles a click by passing it to the host activity's back handling, as if the back key had been
 * pressed.
 */
package com.elririo.ui.container;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final SelectRecipientFragment fragment;

    BackClickListener2(SelectRecipientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
