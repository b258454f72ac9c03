/*
 * Shows a failure on the gift cards screen according to the request that failed. A wallet load
 * failure ends the loading state and shows the load-failure message with the empty gift card
 * image. A store item failure closes any progress dialog and shows a short toast. Failures from
 * other request types are ignored.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.services.WalletRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class GiftCardsErrorRunnable implements Runnable {

    final GiftCardsActivity activity;
    final ServiceRequest source;

    GiftCardsErrorRunnable(GiftCardsActivity activity, ServiceRequest source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void run() {
        if (source instanceof WalletRequest) {
            activity.findViewById(ViewIds.initial_loading).setVisibility(View.GONE);
            // The empty state is switched off here even though the failure message is set on the
            // empty view just below.
            activity.toggleEmptyState(false);
            activity.titleBar.hideProgress();
            activity.emptyView.showMessageWithImageResource(StringResources.loading_fail,
                    Drawable2.icon_empty_giftcard);
        } else if (source instanceof StoreItemService) {
            if (activity.progressDialog != null) {
                // The reference is cleared after dismissal, so the null check above skips an
                // already-closed dialog on any later run.
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            Toast.makeText(
                    activity,
                    StringResources.load_giftcard_templates_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
