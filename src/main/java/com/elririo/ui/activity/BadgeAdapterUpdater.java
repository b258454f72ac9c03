/*
 * Hands a user-badges request result to the activity's adapter and redraws the list; results of
 * other requests, or null data, are ignored.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceRequest;
import com.elririo.services.UserBadgesRequest;

class BadgeAdapterUpdater implements Runnable {
    final BadgesActivity activity;
    final ServiceRequest service;
    final Object data;

    BadgeAdapterUpdater(BadgesActivity a, ServiceRequest s, Object d) {
        activity = a;
        service = s;
        data = d;
    }

    @Override
    public void run() {
        if (service instanceof UserBadgesRequest && data != null) {
            activity.adapter.setData(data);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
