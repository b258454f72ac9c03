/*
 * Click listener that finishes PersonalMessageActivity with RESULT_CANCELED and no data, so the
 * caller gets no message.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.view.View;

class PersonalMessageCancelListener implements View.OnClickListener {
    final PersonalMessageActivity activity;

    PersonalMessageCancelListener(PersonalMessageActivity personalMessageActivity) {
        this.activity = personalMessageActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
