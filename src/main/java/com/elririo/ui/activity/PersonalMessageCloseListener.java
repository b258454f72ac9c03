/*
 * Click listener that finishes PersonalMessageActivity; unlike the cancel listener, it sets no
 * result here.
 */
package com.elririo.ui.activity;

import android.view.View;

class PersonalMessageCloseListener implements View.OnClickListener {
    final PersonalMessageActivity activity;

    PersonalMessageCloseListener(PersonalMessageActivity personalMessageActivity) {
        this.activity = personalMessageActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
