/*
 * Calls toggleMenu on the badge screen's parent when that parent is an AlertMainActivity; any
 * other parent, or none, makes the click a no-op.
 */
package com.elririo.ui.activity;

import android.view.View;

class ParentMainClickListener implements View.OnClickListener {
    final BadgesActivity activity;

    ParentMainClickListener(
            BadgesActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if(activity.getParent()!=null && activity.getParent() instanceof AlertMainActivity)
            ((AlertMainActivity)activity.getParent()).toggleMenu();
    }
}
