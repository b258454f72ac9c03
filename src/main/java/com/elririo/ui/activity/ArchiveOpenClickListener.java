/*
 * Opens the archive screen when the bound view on the account screen is clicked, building the
 * Intent from the application context and starting it from the account activity.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class ArchiveOpenClickListener implements View.OnClickListener {

    final AccountActivity activity;

    ArchiveOpenClickListener(AccountActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent open = new Intent(activity.getApplicationContext(),ArchiveActivity.class);
        activity.startActivity(open);
    }
}
