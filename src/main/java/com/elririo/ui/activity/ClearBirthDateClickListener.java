/*
 * Clears the birth date field: it empties the text, drops the Calendar tag that holds the picked
 * date and removes any error shown on the field. If the field is absent, nothing happens.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.elririo.ui.ViewIds;

class ClearBirthDateClickListener implements View.OnClickListener {

    final EditAccountActivity activity;

    ClearBirthDateClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText dob = (EditText) activity.findViewById(ViewIds.dob);
        if (dob != null) {
            dob.setText("");
            dob.setTag(null);
            dob.setError(null);
        }
    }
}
