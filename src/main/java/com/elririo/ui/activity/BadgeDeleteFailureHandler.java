/*
 * Handles a failed request on the badge screen, chosen by the request's class. A failed categories
 * load or user-badges load shows the load-failure message in the list's empty view and resets the
 * activity. A failed delete shows a toast and puts the badge back into the adapter.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.model.Badge;
import com.elririo.services.BadgeDeleteService;
import com.elririo.services.CategoriesRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserBadgesRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.EmptyView;
import com.elririo.utils.settings.AppStateManager;

class BadgeDeleteFailureHandler implements Runnable {
    final BadgesActivity activity;
    final ServiceRequest service;

    BadgeDeleteFailureHandler(BadgesActivity a, ServiceRequest s) {
        activity = a;
        service = s;
    }

    @Override
    public void run() {
        // The list's empty view must be an EmptyView, since it is cast before showing the message.
        if (service instanceof CategoriesRequest) {
            ((EmptyView) activity.listView.getEmptyView()).showMessage(StringResources.load_badge_failed);
            activity.resetState();
        } else if (service instanceof UserBadgesRequest) {
            activity.resetState();
            ((EmptyView) activity.listView.getEmptyView()).showMessage(StringResources.load_badge_failed);
            // Only the user-badges failure sets the shared refreshing flag.
            AppStateManager.getInstance().setRefreshing(true);
        } else if (service instanceof BadgeDeleteService) {
            Toast.makeText(activity, StringResources.delete_badge_fail, Toast.LENGTH_SHORT).show();
            Badge badge = ((BadgeDeleteService)service).getBadge();
            if(badge != null) {
                // The badge is appended at the end of the adapter's list; a null badge leaves the
                // list unchanged.
                activity.adapter.badges.add(badge);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
