/*
 * Long-pressing a badge row asks the activity to confirm deleting that badge while the network is
 * available. Returning true consumes the press, while the request row or an offline press returns
 * false and stays unhandled.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Badge;
import com.elririo.utils.settings.AppStateManager;

class BadgeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BadgesActivity activity;

    BadgeItemLongClickListener(
            BadgesActivity a) {
        activity = a;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(AppStateManager.getInstance().isNetworkAvailable() && activity.adapter.getItemViewType(position) == 1) {
            Badge badge = (Badge)activity.adapter.getItem(position);
            activity.confirmDelete(badge);
            return true;
        }
        return false;
    }
}
