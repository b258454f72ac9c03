/*
 * Removes one message from the inbox list and then refreshes the empty view text for the current
 * scope.
 */
package com.elririo.ui.activity;

import com.elririo.model.Message;
import com.elririo.services.MessageListScope;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.EmptyView;

class MessageRemoveRunnable implements Runnable
{
    final InboxActivity activity;
    final Message message;
    
    MessageRemoveRunnable(InboxActivity activity, Message message)
    {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public void run()
    {
        // A null message is ignored entirely.
        if (message != null)
        {
            // Remove the selected message.
            if (activity.messages.remove(message))
            {
                // Notifies only when the message was actually in the list.
                activity.adapter.notifyDataSetChanged();
            }
            
            // The empty text is set every time. The list shows it only once no items remain.
            int emptyId = StringResources.empty_inbox_msg;
            if (activity.scope == MessageListScope.Recycled)
            {
                emptyId = StringResources.empty_recycled_msg;
            }
            
            ((EmptyView)activity.listView.getEmptyView()).showMessageWithImageResource(emptyId, Drawable2.icon_empty_inbox);
        }
    }
}
