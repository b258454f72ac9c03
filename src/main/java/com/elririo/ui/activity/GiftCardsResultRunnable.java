/*
 * Applies a finished gift cards request. A wallet result ends the loading state and fills the card
 * list. A store item result closes the progress dialog and opens LinkGiftCardActivity with that
 * item. Results from other request types are ignored.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.model.store.StoreItem;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.services.WalletRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class GiftCardsResultRunnable implements Runnable {

    final GiftCardsActivity activity;
    final ServiceRequest source;
    final Object result;

    GiftCardsResultRunnable(GiftCardsActivity activity,
                            ServiceRequest source,
                            Object result) {
        this.activity = activity;
        this.source = source;
        this.result = result;
    }

    @Override
    public void run() {
        if (source instanceof WalletRequest) {
            activity.findViewById(ViewIds.initial_loading).setVisibility(View.GONE);
            activity.titleBar.hideProgress();
            // The empty message is set before the list is filled, so it is already in place if the
            // list turns out empty.
            activity.emptyView.showMessageWithImageResource(StringResources.no_gift_cards,
                    Drawable2.icon_empty_giftcard);
            activity.cardAdapter.setItems(result);
            activity.cardAdapter.notifyDataSetChanged();
            // The empty state is switched on only when the adapter holds no cards; for example, 0
            // cards pass true and 3 cards pass false.
            activity.toggleEmptyState(activity.cardAdapter.getCount() == 0);
        } else if (source instanceof StoreItemService) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            Intent intent = new Intent(activity,
                    LinkGiftCardActivity.class);
            // The result is cast to StoreItem and passed under the key item, and the linking
            // screen is started with request code 0.
            intent.putExtra("item", (StoreItem) result);
            activity.startActivityForResult(intent, 0);
        }
    }
}
