/*
 * Click handler that closes the media list screen by finishing its activity.
 */
package com.elririo.ui.activity;

import android.view.View;

class FinishClickListener3 implements View.OnClickListener {

    FinishClickListener3(StoreMediaListActivity storeMediaListActivity) {
        activity = storeMediaListActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

    final StoreMediaListActivity activity;
}
