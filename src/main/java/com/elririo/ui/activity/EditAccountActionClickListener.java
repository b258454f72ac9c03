/*
 * Advances the edit-account screen to its next step when the action control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class EditAccountActionClickListener implements View.OnClickListener {

    final EditAccountActivity activity;

    EditAccountActionClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showNextStep();
    }
}
