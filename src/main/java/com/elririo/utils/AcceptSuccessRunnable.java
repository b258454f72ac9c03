/*
 * Runs on the UI thread after a gift accept succeeds. It clears the handler's pending request and
 * dialog, sets an app-state flag by the order's item type and shows a toast with the order label.
 * It then refreshes or closes the calling screen. It acts only on a TicketAcceptRequest.
 */
package com.elririo.utils;

import android.app.Activity;
import android.widget.Toast;

import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.ServiceRequest;
import com.elririo.services.TicketAcceptRequest;
import com.elririo.ui.R;
import com.elririo.ui.activity.GiftDetailsActivity;
import com.elririo.ui.activity.InboxActivity;
import com.elririo.utils.settings.AppStateManager;

/**
 * Displays a Toast notifying the user that they successfully accepted a gift.
 * This runnable is passed to the UI thread once a successful request is received.
 */
class AcceptSuccessRunnable implements Runnable {
    final ServiceRequest request;
    final MessageActionHandler owner; 
    
    AcceptSuccessRunnable(MessageActionHandler owner, ServiceRequest request) {
        this.owner = owner;
        this.request = request;
    }
    
    @Override
    public void run() {
        if (request instanceof TicketAcceptRequest) {
            // Cleared before any UI work, so release or the cancel listener cannot cancel a
            // request that has already finished.
            owner.pendingRequest = null;
            
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }
            
            // The order is read from the handler's current message, not from the request, so it is
            // the message that was handled last.
            Order order = owner.message.getOrder();
            WalletItemType type = order.getItemType();
            
            // Gift cards set the busy flag, cash vouchers and tickets set the syncing flag, and
            // other item types set neither.
            if (type == WalletItemType.GiftCard) {
                AppStateManager.getInstance().setBusy(true);
            } else if (type == WalletItemType.CashVoucher || type == WalletItemType.Ticket) {
                AppStateManager.getInstance().setSyncing(true);
            }
            
            Toast.makeText(
                    owner.activity, 
                    TextHelper.formatMessage(
                            TextHelper.getAppString(R.string.accept_gift_success),
                            new Object[] {order.getLabel()}), 
                    Toast.LENGTH_SHORT)
                    .show();

            // An inbox screen refreshes in place. A gift details screen returns RESULT_OK to its
            // caller and closes with a scale-out animation. Any other activity is left open.
            if (owner.activity instanceof InboxActivity) {
                ((InboxActivity) owner.activity).refreshIfIdle();
            }
            else if (owner.activity instanceof GiftDetailsActivity) {
                owner.activity.setResult(Activity.RESULT_OK);
                owner.activity.finish();
                owner.activity.overridePendingTransition(0, R.anim.activity_scale_left_top_exit);
            }
        }
    }
}
