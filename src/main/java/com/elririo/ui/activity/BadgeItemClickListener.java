/*
 * Handles taps in the badge list by the adapter's view type. The request row at type 0 opens brand
 * search, but only with the network available. A badge row at type 1 records a tracking event and
 * opens BadgeInfoActivity with the badge in the "badge" extra.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Badge;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;

class BadgeItemClickListener implements AdapterView.OnItemClickListener {
    final BadgesActivity activity;

    BadgeItemClickListener(BadgesActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = activity.adapter.getItemViewType(position);
        // view type 0 is the request row, 1 is a badge row
        if (type == 0) {
            if(AppStateManager.getInstance().isNetworkAvailable())
            	activity.openBrandSearch();
        } else if (type == 1) {
            Badge badge = (Badge) activity.adapter.getItem(position);
            TrackingManager.trackBadge(badge);

            Intent mainIntent = new Intent(activity,
                    BadgeInfoActivity.class);
            mainIntent.putExtra("badge", badge);
            activity.startActivity(mainIntent);
        }
    }
}
