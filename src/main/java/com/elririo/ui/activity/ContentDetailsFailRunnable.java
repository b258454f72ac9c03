/*
 * Switches the content details screen to its failure state when a message or store item load
 * fails; failures from any other request type are ignored.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.elririo.services.MessageDetailService;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class ContentDetailsFailRunnable implements Runnable {

    final ContentDetailsActivity activity;
    final ServiceRequest source;

    ContentDetailsFailRunnable(ContentDetailsActivity activity, ServiceRequest source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void run() {
        if (source instanceof MessageDetailService || source instanceof StoreItemService) {
            // Both loader fields are reset no matter which of the two requests failed.
            activity.messageLoader = null;
            activity.offerLoader = null;
            activity.findViewById(ViewIds.empty_view).setVisibility(View.VISIBLE);
            activity.setActionsVisible(false);
            // The empty view stays visible but its spinner is hidden and its text is replaced by
            // the load-failure string, while the actions stay hidden.
            activity.findViewById(ViewIds.empty_spinner).setVisibility(View.INVISIBLE);
            ((TextView) activity.findViewById(ViewIds.empty_text))
                    .setText(StringResources.loading_fail);
        }
    }
}
