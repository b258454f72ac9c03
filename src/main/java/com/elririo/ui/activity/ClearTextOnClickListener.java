/*
 * Empties the keyword field of a search box screen on tap, which triggers the text watcher added
 * in showNextStep.
 */
package com.elririo.ui.activity;

import android.view.View;

class ClearTextOnClickListener implements View.OnClickListener {

    final SearchBoxActivity activity;

    ClearTextOnClickListener(SearchBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keywordField.setText("");
    }
}
