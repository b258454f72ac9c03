/*
 * Posted to the UI thread after a failed categories load to show the loading_fail message in the
 * empty view of the listener's social tab fragment.
 */
package com.elririo.ui.container;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.EmptyView;

class ShowLoadFailRunnable implements Runnable {

    final SocialLoadListener callback;

    ShowLoadFailRunnable(SocialLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((EmptyView) callback.fragment.getView().findViewById(ViewIds.empty_view)).showMessage(StringResources.loading_fail);
    }
}
