/*
 * Runs on the inbox after a service request fails. A failed list load shows the failure text in
 * the empty view and zeroes the badge for non-guest users. A failed delete puts the message back
 * into the list, restores the badge, ends the delete state, refreshes the adapter and shows a
 * toast. Any other failed action does nothing.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.model.UserInfo;
import com.elririo.services.MessageAction;
import com.elririo.services.MessageActionRequest;
import com.elririo.services.MessageListScope;
import com.elririo.services.MessageListService;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.EmptyView;
import com.elririo.utils.settings.AppStateManager;

class InboxLoadFailRunnable implements Runnable
{
    final InboxActivity activity;
    final ServiceRequest result;
    
    InboxLoadFailRunnable(InboxActivity activity, ServiceRequest result)
    {
        this.activity = activity;
        this.result = result;
    }
    
    @Override
    public void run()
    {
        if (result instanceof MessageListService)
        {
            // Failed message list request
            activity.hideProgress();
            
            // Recycled scope has its own failure text, and every other scope uses the inbox text.
            int failId = StringResources.load_inbox_fail;
            if (activity.scope == MessageListScope.Recycled)
            {
                failId = StringResources.load_recycled_fail;
            }
            
            ((EmptyView)activity.listView.getEmptyView()).showMessageWithImageResource(failId, Drawable2.icon_empty_inbox);
            
            UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
            
            // Reset message badge for authenticated user.
            if (activity.mainActivity != null && userInfo != null && !userInfo.isGuest())
            {
                // No list was loaded, so the badge is reset to 0 rather than left stale.
                activity.mainActivity.setMessageBadge(0);
            }
        }
        else if (result instanceof MessageActionRequest)
        {
            // Failed message action request
            if ((((MessageActionRequest)result).getAction() == MessageAction.Delete))
            {
                // Failed delete request, add deleted message back to list
                activity.messages.add(((MessageActionRequest)result).getMessage());
                
                // On this path the badge follows the restored count with no guest check, unlike
                // the list-load paths.
                if (activity.mainActivity != null)
                {
                    activity.mainActivity.setMessageBadge(activity.messages.getCount());
                }
                
                // Clears the same delete flag that the success path clears.
                activity.deleteInProgress = false;
                
                // The list is given to the adapter again before notifying, so the restored message
                // is shown.
                activity.adapter.setItems(activity.messages);
                
                activity.adapter.notifyDataSetChanged();
                
                // This makeText overload takes the string resource id directly.
                Toast.makeText(activity, StringResources.delete_message_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
