/*
 * Applies the outcome of a page load to the brand details screen. When the activity holds a page,
 * it loads the category, swaps the empty view for the brand details and shows validation. Without
 * a page, it shows the same not-found message as the not-found handler, built from the request's
 * page id.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.elririo.services.PageService;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

import java.text.MessageFormat;

class BrandPageLoadRunnable implements Runnable {

    final BrandDetailsActivity activity;
    final ServiceRequest page;

    BrandPageLoadRunnable(BrandDetailsActivity activity, ServiceRequest page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        if (activity.page != null) {

            // The category is loaded before the details view becomes visible.
            activity.loadCategory();

            activity.findViewById(ViewIds.brand_detail).setVisibility(View.VISIBLE);
            activity.findViewById(ViewIds.empty_view).setVisibility(View.GONE);

            activity.showValidation();

            try {
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // Both the details and the spinner are hidden, so only the message is left in the
            // empty view.
            activity.findViewById(ViewIds.brand_detail).setVisibility(View.INVISIBLE);
            activity.findViewById(ViewIds.empty_spinner).setVisibility(View.INVISIBLE);

            String value = activity.getString(StringResources.page_details_not_found);
            String text = MessageFormat.format(value, ((PageService) page).getPageId());
            ((TextView) activity.findViewById(ViewIds.empty_text)).setText(text);
        }
    }
}
