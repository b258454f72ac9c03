/*
 * Advances the tutorial by one page and redraws it. Nothing happens while currentPage is zero or
 * negative; TutorialRestartListener sets the first page to 1.
 */
package com.elririo.ui.activity;

import android.view.View;

class TutorialNextClickListener implements View.OnClickListener {
    TutorialNextClickListener(TutorialActivity tutorialActivity) {
        activity = tutorialActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.currentPage > 0) {
            activity.currentPage++;
            activity.showPage();
        }
    }

    final TutorialActivity activity;
}
