/*
 * Shows the not-found message on the brand details screen after a page lookup returns nothing. It
 * hides the empty-view spinner and writes the formatted message into empty_text.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.elririo.services.PageService;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

import java.text.MessageFormat;

class BrandNotFoundRunnable implements Runnable {

    final BrandDetailsActivity activity;
    final ServiceRequest page;

    BrandNotFoundRunnable(BrandDetailsActivity activity, ServiceRequest page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        // Checks the page stored on the activity, not the request, so brand details stay visible
        // if a page was already loaded.
        if (activity.page == null) {
            activity.findViewById(ViewIds.brand_detail).setVisibility(View.INVISIBLE);
        }

        activity.findViewById(ViewIds.empty_spinner).setVisibility(View.INVISIBLE);


        String value = activity.getString(StringResources.page_details_not_found);
        // The request must be a PageService or the cast throws; any {0} in the string is replaced
        // by the requested page id.
        String text = MessageFormat.format(value, ((PageService) page).getPageId());
        ((TextView) activity.findViewById(ViewIds.empty_text)).setText(text);
    }
}
