/*
 * Moves the cursor of a given text field to the end of its text whenever the field is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.EditText;

class CursorToEndListener implements View.OnClickListener {

    final TransferFriendAdapter owner;
    final EditText editText;

    CursorToEndListener(TransferFriendAdapter owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // Selecting at the text length puts the caret after the last character, for example
        // position 5 for five characters.
        int len = editText.getText().length();
        editText.setSelection(len);
    }
}
