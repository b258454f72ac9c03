/*
 * Sends the create-account screen through the activity's own back handling when the back control
 * is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class CreateAccountBackClickListener implements View.OnClickListener {

    final CreateAccountActivity activity;

    CreateAccountBackClickListener(CreateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
