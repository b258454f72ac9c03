/*
 * Closes the edit-account screen by finishing the activity when the close control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class EditAccountCloseClickListener implements View.OnClickListener {

    final EditAccountActivity activity;

    EditAccountCloseClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
