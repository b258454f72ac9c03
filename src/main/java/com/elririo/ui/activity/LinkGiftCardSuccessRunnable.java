package com.elririo.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.elririo.model.store.Order;
import com.elririo.model.store.StoreItem;
import com.elririo.services.GiftCardCreateRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AppStateManager;

/**
 * Success result handler for gift card activity.
 */
class LinkGiftCardSuccessRunnable implements Runnable {

	final LinkGiftCardActivity activity;
	final ServiceRequest request;
	final Object data;

	/**
	 * Constructs a new result handler for the given activity, request and result data.
	 * @param lcm Gift card activity.
	 * @param serRequest Service request.
	 * @param resultData Response result data.
	 */
	LinkGiftCardSuccessRunnable(LinkGiftCardActivity lcm, ServiceRequest serRequest, Object resultData) {
		activity = lcm;
		request = serRequest;
		data = resultData;
	}

	@Override
	public void run() {
		activity.hideProgress();
		// A single handler serves both the template load and the card creation; the request type
		// picks the branch.
		if(request instanceof StoreItemService) {
			activity.applyTemplateItem((StoreItem) data);
		} else if(request instanceof GiftCardCreateRequest) {
			Toast.makeText(activity, StringResources.link_gift_card_success, Toast.LENGTH_SHORT).show();
			// The busy flag is set before leaving, likely so other screens reload on their next
			// pass.
			AppStateManager.getInstance().setBusy(true);
			activity.finish();

			// The result screen opens only when the response is an Order. It is started after
			// finish(), so this activity can't receive its result.
			if(data instanceof Order) {
				Intent it = new Intent(activity, LinkGiftCardResultActivity.class);
				it.putExtra("order", ((Order) data));
				activity.startActivityForResult(it, 2);
			}
		}
	}
}
