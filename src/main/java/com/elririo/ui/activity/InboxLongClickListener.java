/*
 * Long-press handler for the inbox list. It offers deletion of the pressed message, but only while
 * the network is available and the list shows the Inbox scope.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Message;
import com.elririo.services.MessageListScope;
import com.elririo.utils.settings.AppStateManager;

class InboxLongClickListener implements AdapterView.OnItemLongClickListener
{
    final InboxActivity activity;
    
    InboxLongClickListener(InboxActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        boolean result = false;
        
        if (!AppStateManager.getInstance().isNetworkAvailable())
        {
            // With no network the long press is not consumed and no delete is offered.
            return result;
        }
        
        // Other scopes, such as Recycled, still consume the long press but offer nothing.
        if (activity.scope == MessageListScope.Inbox)
        {
            Message message = (Message)parent.getItemAtPosition(position);
            activity.confirmDelete(message);
        }
        
        result = true;
        
        return result;
    }
}
