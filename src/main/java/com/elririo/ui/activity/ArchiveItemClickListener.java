/*
 * Handles a tap on an archived order. It reads the Order behind the tapped row, records the
 * selection for tracking, and opens a detail screen chosen by the item's wallet type.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.utils.log.TrackingManager;

class ArchiveItemClickListener implements AdapterView.OnItemClickListener {

    final ArchiveActivity activity;

    ArchiveItemClickListener(ArchiveActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        Order order = (Order) parent.getItemAtPosition(pos);

        TrackingManager.trackArchiveItemSelected(order);

        Intent openDetail = null;

        // Gift cards go to LinkGiftCardResultActivity and every other type goes to
        // VoucherDetailsActivity. Both screens get the order plus is_archived set to true, and
        // both are started with request code 0.
        if (order.getItemType() == WalletItemType.GiftCard) {

            openDetail = new Intent(activity, LinkGiftCardResultActivity.class);
        }
        else {
            openDetail = new Intent(activity, VoucherDetailsActivity.class);
        }

        openDetail.putExtra("order", order);
        openDetail.putExtra("is_archived", true);

        activity.startActivityForResult(openDetail, 0);
    }
}
