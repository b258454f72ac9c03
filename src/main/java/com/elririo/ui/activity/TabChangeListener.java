/*
 * On every tab switch, the main activity first refreshes its selected tab and then hides the
 * keyboard, whichever tab was shown before.
 */
package com.elririo.ui.activity;

import android.widget.TabHost;

/**
 * Keeps the left menu's selected row in step with the shown tab, and hides the keyboard that the
 * previous tab may have left open.
 */
class TabChangeListener implements TabHost.OnTabChangeListener {
    final AlertMainActivity activity;

    TabChangeListener(AlertMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.updateSelectedTab();
        activity.hideKeyboard();
    }
}
