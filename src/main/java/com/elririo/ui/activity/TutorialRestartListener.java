/*
 * Jumps the tutorial back to page 1 and redraws it through showPage.
 */
package com.elririo.ui.activity;

import android.view.View;

class TutorialRestartListener implements View.OnClickListener {
    TutorialRestartListener(TutorialActivity tutorialActivity) {
        activity = tutorialActivity;
    }

    @Override
    public void onClick(View view) {
        activity.currentPage = 1;
        activity.showPage();
    }

    final TutorialActivity activity;
}
