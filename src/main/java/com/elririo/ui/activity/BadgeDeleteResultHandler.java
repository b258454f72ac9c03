/*
 * Handles a successful request on the badge screen, chosen by the request's class. Loaded
 * categories trigger loadBadges(false), loaded user badges go to onBadgesLoaded, and a finished
 * delete shows a toast and drops the badge from the shared available-badges list.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.model.Badge;
import com.elririo.services.BadgeDeleteService;
import com.elririo.services.CategoriesRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserBadgesRequest;
import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AppStateManager;

class BadgeDeleteResultHandler implements Runnable {
    final BadgesActivity activity;
    final ServiceRequest service;
    final Object data;

    BadgeDeleteResultHandler(BadgesActivity a, ServiceRequest s, Object d) {
        activity = a;
        service = s;
        data = d;
    }

    @Override
    public void run() {
        if (service instanceof CategoriesRequest) {
            activity.loadBadges(false);
        } else if (service instanceof UserBadgesRequest) {
            activity.onBadgesLoaded(data);
        } else if (service instanceof BadgeDeleteService) {
            Toast.makeText(activity, StringResources.delete_badge_success, Toast.LENGTH_SHORT).show();
            Badge badge = ((BadgeDeleteService)service).getBadge();
            // Nothing is removed when the shared list is absent; the adapter is not touched here.
            if(AppStateManager.getInstance().getAvailableBadges() != null)
        	AppStateManager.getInstance().getAvailableBadges().remove(badge);
        }
    }
}
