/*
 * Handles a tap on an inbox row. It records the message as the adapter's selection and tracks it
 * by scope. It then opens a details activity chosen by message type. For logged-in non-guest users
 * it also marks an unread message read on the server and locally, then refreshes the row and
 * badge.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elririo.model.Message;
import com.elririo.model.MessageType;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.MessageAction;
import com.elririo.services.MessageActionRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.ui.activity.ContentDetailsActivity;
import com.elririo.ui.activity.GiftcardGiftDetailsActivity;
import com.elririo.ui.activity.InboxActivity;
import com.elririo.ui.activity.OfferDetailsActivity;
import com.elririo.ui.activity.TicketGiftDetailsActivity;
import com.elririo.ui.view.InboxItemView;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;

/**
 * 
 * Message click listener
 *
 */
class MessageClickListener implements View.OnClickListener {

	final MessageAdapter owner;

	private Message message;

	private Context context;
	private InboxItemView itemView;

	public MessageClickListener(MessageAdapter owner, Message message,
			Context context, InboxItemView itemView) {
		this.owner = owner;
		this.message = message;
		this.context = context;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		owner.selectedMessage = message;
		// Only the Inbox and Recycled scopes are tracked.
		switch (owner.scope) {
		case Inbox:
			TrackingManager.trackInboxMessage(owner.selectedMessage);
			break;
		case Recycled:
			TrackingManager.trackRecycledMessage(owner.selectedMessage);
			break;
		default:
			break;
		}
		Intent intent = null;
		// Types other than Offer, Content, LoyaltyPlan and TicketTransfer get no intent, so no
		// screen opens.
		if (message.getType() == MessageType.Offer) {
			intent = new Intent(owner.context, OfferDetailsActivity.class);
		} else if (message.getType() == MessageType.Content
				|| message.getType() == MessageType.LoyaltyPlan) {
			intent = new Intent(owner.context, ContentDetailsActivity.class);
		} else if (message.getType() == MessageType.TicketTransfer) {
			// Ticket transfers split by the order's item type: gift cards get their own screen.
			if (message.getOrder().getItemType() == WalletItemType.GiftCard) {
				intent = new Intent(owner.context, GiftcardGiftDetailsActivity.class);
			} else {
				intent = new Intent(owner.context, TicketGiftDetailsActivity.class);
			}
		}

		if (intent != null) {
			// The intent is built with the adapter's context but started from the listener's own
			// context.
			intent.addCategory(context.getPackageName());
			intent.putExtra("message_list_scope", owner.scope.ordinal());
			intent.putExtra("message", message);

			// Inside InboxActivity the screen is started with request code 1, so InboxActivity can
			// receive its result.
			if (context instanceof InboxActivity) {
				((Activity) context).startActivityForResult(intent, 1);
			} else {
				context.startActivity(intent);
			}
		}
		if (!message.isRead()) {
			// With no user info, or for a guest, the message stays unread.
			if ((AppStateManager.getInstance().getUserInfo() != null)
					&& (!AppStateManager.getInstance().getUserInfo()
							.isGuest())) {
				MessageActionRequest request = ServiceFactory
						.getInstance().createMessageActionRequest();

				request.setMessage(message);
				request.setAction(MessageAction.MarkRead);

				request.start();

				// The local flag is set right after start() is called, so the row redraws without
				// waiting for the request.
				message.setRead(true);
				itemView.bindExtraContent();
				if (owner.context instanceof InboxActivity && owner.context != null) {
					((InboxActivity) owner.context).updateBadge();
				}
			}
		}

	}
}
