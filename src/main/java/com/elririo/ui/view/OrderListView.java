/*
 * Logs the orders visible in the list on each refresh, choosing the tracking call from the type of
 * the Context the view was built with. Gift card orders are split from the rest. They are logged
 * apart on voucher or gift card screens and merged on the archive screen; any other context logs
 * nothing.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.ui.activity.ArchiveActivity;
import com.elririo.ui.activity.GiftCardsActivity;
import com.elririo.ui.activity.VouchersActivity;
import com.elririo.ui.container.AutoRefreshListView;
import com.elririo.utils.log.TrackingManager;

import java.util.ArrayList;

public class OrderListView extends AutoRefreshListView {

	private Context context;

	public OrderListView(Context context) {
		super(context);
		this.context = context;
	}

	public OrderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onRefresh() {
		ListAdapter adapter = this.getAdapter();
		if (adapter != null) {
			// An empty adapter skips the scan, and a null adapter also logs nothing.
			if (adapter.getCount() == 0) {
				return;
			}
			ArrayList<Order> list = new ArrayList<Order>();
			ArrayList<Order> giftList = new ArrayList<Order>();
			// The range is inclusive. For example, visible positions 3 to 6 holding a voucher, a
			// gift card, a voucher and a non-Order item give list a size of 2 and giftList a size
			// of 1.
			int firstUnexposedIndex = getFirstVisiblePosition();
			int lastUnexposedIndex = getLastVisiblePosition();
			if (adapter != null) {
				for (int i = firstUnexposedIndex; i <= lastUnexposedIndex; i++) {
					Object obj = adapter.getItem(i);
					if (obj != null && obj instanceof Order) {
						if (((Order) obj).getItemType() == WalletItemType.GiftCard) {
							giftList.add((Order) obj);
						} else
							list.add((Order) obj);
					}
				}
				if (list.size() > 0 || giftList.size() > 0) {
					if (context instanceof VouchersActivity || context instanceof GiftCardsActivity) {
						if (list.size() > 0) {
							TrackingManager.logVoucherOrders(list);
						}
						if (giftList.size() > 0) {
							TrackingManager.logGiftCardOrders(giftList);
						}
					} else if (context instanceof ArchiveActivity) {
						// Gift cards are appended after the other orders so that one archive call
						// gets both.
						list.addAll(giftList);
						TrackingManager.logArchiveOrders(list);
					}
				}
			}
		}
	}

}
