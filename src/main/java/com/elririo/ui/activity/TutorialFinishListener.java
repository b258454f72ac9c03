/*
 * Click handler that closes the tutorial by finishing its activity.
 */
package com.elririo.ui.activity;

import android.view.View;

class TutorialFinishListener implements View.OnClickListener {

    TutorialFinishListener(TutorialActivity tutorialActivity) {
        activity = tutorialActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

    final TutorialActivity activity;
}
