/*
 * Spinner selection listener whose two callbacks do nothing, so picking or clearing a selection
 * has no effect on the gifting review fragment.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final GiftingReviewFragment fragment;

    NoOpItemSelectedListener(GiftingReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
