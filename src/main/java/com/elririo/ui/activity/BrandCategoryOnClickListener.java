/*
 * Leaves brand details for the main alert screen and passes the current category under the extra
 * "category".
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class BrandCategoryOnClickListener implements View.OnClickListener {

    final BrandDetailsActivity activity;

    BrandCategoryOnClickListener(BrandDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), AlertMainActivity.class);
        intent.putExtra("category", activity.category);
        // CLEAR_TOP with SINGLE_TOP reuses a main screen already in the task and drops the
        // activities above it; finish then also closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
