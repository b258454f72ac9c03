/*
 * Runs on the inbox after a service request succeeds, with two cases chosen by request type. For a
 * message list it stores, syncs and shows the list, then tries each pending deep-link id on the
 * activity (offer, ticket, message, gift message, gift card) to pick one message. It clears each
 * id it tried, opens the matching details screen, marks that message read and updates the badge.
 * For a message action it only ends a delete in progress.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.elririo.model.Message;
import com.elririo.model.MessageList;
import com.elririo.model.MessageType;
import com.elririo.model.UserInfo;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.MessageAction;
import com.elririo.services.MessageActionRequest;
import com.elririo.services.MessageListScope;
import com.elririo.services.MessageListService;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.EmptyView;
import com.elririo.utils.DialogUtils;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

class InboxLoadCompleteRunnable implements Runnable
{
    final InboxActivity activity;
    final ServiceRequest result;
    final Object payload;
    
    InboxLoadCompleteRunnable(InboxActivity activity, ServiceRequest result, Object payload)
    {
        this.activity = activity;
        this.result = result;
        this.payload = payload;
    }
    
    @Override
    public void run()
    {
        Intent intent = null;
        
        // Every userInfo check below requires a non-null, non-guest user, so a missing user is
        // handled like a guest.
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        
        if (result instanceof MessageListService)
        {
            // Completed message list request
            activity.hideProgress();
            
            // The payload must be a MessageList here or the cast throws. The same list object is
            // kept on the activity and given to the adapter.
            activity.messages = (MessageList)payload;
            activity.syncMessages(activity.messages);
            
            activity.adapter.setItems(activity.messages);
            
            Message transferMessage = null;
            
            // Offer link picks the first message whose offer id matches and, if a page id is set,
            // whose offer page id matches too. Example: offerId A with blank pageId matches the
            // first offer A, while pageId P also needs offer page P.
            if (TextHelper.isNotBlank(activity.offerId))
            {
                for (Message message : activity.messages)
                {
                    if (message.getOffer() != null && activity.offerId.equals(message.getOffer().getOfferId()))
                    {
                        if (TextHelper.isBlank(activity.pageId) || activity.pageId.equals(message.getOffer().getPageId()))
                        {
                            transferMessage = message;
                            break;
                        }
                    }
                }
                
                // Cleared whether or not a match was found, so this lookup happens only on this
                // load.
                activity.offerId = null;
            }
            
            // Ticket link applies to non-guest users only, and for others ticketId stays set. It
            // matches by ticket id, filtered by the optional page id.
            if (TextHelper.isNotBlank(activity.ticketId) && userInfo != null && !userInfo.isGuest())
            {
                for (Message message : activity.messages)
                {
                    if (message.getOrder() != null && activity.ticketId.equals(message.getOrder().getTicketId()))
                    {
                        if (TextHelper.isBlank(activity.pageId) || activity.pageId.equals(message.getOrder().getPageId()))
                        {
                            transferMessage = message;
                            break;
                        }
                    }
                }
                
                // Falls back to matching the transfer id. It is skipped when any earlier block
                // already picked a message.
                if (transferMessage == null)
                {
                    for (Message message : activity.messages)
                    {
                        if (message.getOrder() != null && activity.ticketId.equals(message.getOrder().getTransferId()))
                        {
                            if (TextHelper.isBlank(activity.pageId) || activity.pageId.equals(message.getOrder().getPageId()))
                            {
                                transferMessage = message;
                                break;
                            }
                        }
                    }
                }
                
                // Cleared after one attempt so a later reload won't repeat the search or the error
                // dialog.
                activity.ticketId = null;
                
                // The dialog tests transferMessage, so a pick from the offer block also suppresses
                // it.
                if (transferMessage == null)
                {
                    DialogUtils.createDialog(activity, activity.getString(StringResources.transfer_ticket_error_title),
                            activity.getString(StringResources.transfer_ticket_error_msg), true).show();
                }
            }
            
            // Message id link has no break, so the last message with that id wins and replaces any
            // earlier pick.
            if (TextHelper.isNotBlank(activity.messageId))
            {
                for (Message message : activity.messages)
                {
                    if (activity.messageId.equals(message.getMessageId()))
                    {
                        transferMessage = message;
                    }
                }
                
                activity.messageId = null;
                
                if (transferMessage == null)
                {
                    Toast.makeText(activity, activity.getString(StringResources.message_not_found), Toast.LENGTH_LONG).show();
                }
            }
            
            // Gift message link matches by message id like the block above, but only for non-guest
            // users, and shows the transfer error dialog instead of a toast.
            if (TextHelper.isNotBlank(activity.giftMessageId) && userInfo != null && !userInfo.isGuest())
            {
                for (Message message : activity.messages)
                {
                    if (activity.giftMessageId.equals(message.getMessageId()))
                    {
                        transferMessage = message;
                    }
                }
                
                activity.giftMessageId = null;
                
                if (transferMessage == null)
                {
                    DialogUtils.createDialog(activity, activity.getString(StringResources.transfer_ticket_error_title),
                            activity.getString(StringResources.transfer_ticket_error_msg), true).show();
                }
            }
            
            // Gift card link takes the first message whose order carries this gift card id. Unlike
            // the ticket link, no page id filter applies.
            if (TextHelper.isNotBlank(activity.giftCardId) && userInfo != null && !userInfo.isGuest())
            {
                for (Message message : activity.messages)
                {
                    if (message.getOrder() != null && activity.giftCardId.equals(message.getOrder().getGiftCardId()))
                    {
                        transferMessage = message;
                        break;
                    }
                }
                
                activity.giftCardId = null;
                
                if (transferMessage == null)
                {
                    DialogUtils.createDialog(activity, activity.getString(StringResources.transfer_giftcard_error_title),
                            activity.getString(StringResources.transfer_giftcard_error_msg), true).show();
                }
            }
            
            // Refreshes the list after all deep-link lookups have run.
            activity.adapter.notifyDataSetChanged();
            
            int emptyId = StringResources.empty_inbox_msg;
            // Recycled scope gets its own empty text, and every other scope uses the inbox text.
            if (activity.scope == MessageListScope.Recycled)
            {
                emptyId = StringResources.empty_recycled_msg;
            }
            
            ((EmptyView)activity.listView.getEmptyView()).showMessageWithImageResource(emptyId, Drawable2.icon_empty_inbox);
            
            if (transferMessage != null)
            {
                // Only Offer, Content and TicketTransfer types open a screen. For any other type
                // the intent stays null, so nothing opens and nothing is marked read.
                if (transferMessage.getType() == MessageType.Offer)
                {
                    intent = new Intent(activity, OfferDetailsActivity.class);
                }
                else if (transferMessage.getType() == MessageType.Content)
                {
                    intent = new Intent(activity, ContentDetailsActivity.class);
                }
                else if (transferMessage.getType() == MessageType.TicketTransfer)
                {
                    // A TicketTransfer message must carry an order here. The gift card item type
                    // opens the gift card screen, and any other type opens the ticket screen.
                    if (transferMessage.getOrder().getItemType() == WalletItemType.GiftCard)
                    {
                        intent = new Intent(activity, GiftcardGiftDetailsActivity.class);
                    }
                    else
                    {
                        intent = new Intent(activity, TicketGiftDetailsActivity.class);
                    }
                }
                
                if (intent != null)
                {
                    intent.addCategory(activity.getPackageName());
                    // The scope is sent as its ordinal, so the receiving screen must map it back
                    // with the same enum order.
                    intent.putExtra("message_list_scope", activity.scope.ordinal());
                    intent.putExtra("message", transferMessage);
                    
                    activity.startActivityForResult(intent, 1);
                    
                    activity.pendingMessage = transferMessage;
                    
                    // Only authenticated users have message read status.
                    if (userInfo != null && !userInfo.isGuest())
                    {
                        // Sets the read flag locally first, then starts a MarkRead request.
                        // Already-read messages send nothing.
                        if (!transferMessage.isRead())
                        {
                            transferMessage.setRead(true);
                            
                            MessageActionRequest action = ServiceFactory.getInstance().createMessageActionRequest();
                            action.setMessage(transferMessage);
                            action.setAction(MessageAction.MarkRead);
                            action.start();
                        }
                    }
                }
            }
            
            // Update message badge for authenticated user.
            if (activity.mainActivity != null && userInfo != null && !userInfo.isGuest())
            {
                // The badge takes the list's getCount value. Guests and a missing main activity
                // leave it untouched.
                activity.mainActivity.setMessageBadge(activity.messages.getCount());
            }
        }
        else if (result instanceof MessageActionRequest)
        {
            // Completed message action request
            if ((((MessageActionRequest)result).getAction() == MessageAction.Delete))
            {
                // Completed delete request
                activity.deleteInProgress = false;
            }
        }
    }
}
