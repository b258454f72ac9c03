/*
 * Click handler that asks the badge screen to refresh, passing true to refresh.
 */
package com.elririo.ui.activity;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final BadgesActivity activity;

    RefreshClickListener2(BadgesActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.refresh(true);
    }
}
