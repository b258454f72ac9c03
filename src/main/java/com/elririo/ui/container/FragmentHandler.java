/*
 * Handler that reacts to numbered results for a GiftingReviewFragment by closing the matching
 * dialog and then tracking delivery, showing a server error or finishing. Codes 0 and 1 pair with
 * loadingDialog, 2 and 3 with confirmingDialog, and 4 and 5 with transferDialog.
 */
package com.elririo.ui.container;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elririo.ui.StringResources;

import java.lang.ref.WeakReference;

class FragmentHandler extends Handler {

	/**
	 * A weak reference lets the fragment be collected; once it is gone, every message is ignored.
	 */
	private WeakReference<GiftingReviewFragment> fragmentRef;

	FragmentHandler(GiftingReviewFragment fragment) {
		this.fragmentRef = new WeakReference<GiftingReviewFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		GiftingReviewFragment fragment = fragmentRef.get();
		if (fragment != null) {
			switch (msg.what) {
			// Delivery is tracked here only for gifts that are not paid.
			case 0:
				fragment.dismissDialog(fragment.loadingDialog);
				fragment.loadingDialog = null;

				if (!fragment.isPaidGift()) {
					fragment.trackGiftDelivery();
				}
				break;
			case 1:
				fragment.dismissDialog(fragment.loadingDialog);
				fragment.loadingDialog = null;
				// arg1 carries the error value passed to showServerError.
				fragment.showServerError(msg.arg1);

				break;
			case 2:
				fragment.dismissDialog(fragment.confirmingDialog);
				fragment.confirmingDialog = null;

				fragment.trackGiftDelivery();
				break;
			case 3:
				fragment.dismissDialog(fragment.confirmingDialog);
				fragment.confirmingDialog = null;

				Toast.makeText(fragment.getActivity(),
						StringResources.paypal_confirm_payment_fail, Toast.LENGTH_SHORT)
						.show();
				// The toast is shown before the activity finishes.
				fragment.getActivity().finish();
				break;
			case 4:
				fragment.dismissDialog(fragment.transferDialog);
				fragment.transferDialog = null;

				fragment.trackGiftDelivery();
				break;
			case 5:
				fragment.dismissDialog(fragment.transferDialog);
				fragment.transferDialog = null;

				fragment.showServerError(msg.arg1);
				break;
			}
		}
	}
}
