/*
 * Posts an action on one message to message/{id}/{action name}. Once a reply is parsed, it
 * refreshes the default message list, the recycled list and that message's detail, so all three
 * show the change. The message and action must be set before buildUrl runs.
 */
package com.elririo.services;

import com.elririo.model.Message;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageActionRequest extends JsonApiRequest {

    private Message message;
    private MessageAction action;
    
    @Override
    protected Object parseResponse(JSONObject json) {
        
        // Each scope gets a fresh service: the first keeps the default scope, and the second is
        // switched to Recycled before refreshing.
        MessageListService messageListService = new MessageListService();
        messageListService.refresh();
        
        messageListService = new MessageListService();
        messageListService.setScope(MessageListScope.Recycled);
        messageListService.refresh();
        
        MessageDetailService messageDetailService = new MessageDetailService();
        messageDetailService.setMessageId(message.getMessageId());
        messageDetailService.refresh();
        
        return null;
    }
    
    public void setMessage(Message message) {
        this.message = message;
    }
    
    public void setAction(MessageAction action) {
        this.action = action;
    }

    @Override
    protected String buildUrl() {
        setMutation(true);
        setMethod(ServiceHttpMethod.Post);
        // A null message or action throws NullPointerException when this path is built.
        return buildUrl("message/" + message.getMessageId() + "/" + action.getName());
    }
    
    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        
        params.put("token", AppStateManager.getInstance().getAuthToken());
        
        return params;
    }
    
    public Message getMessage() {
        return message;
    }
    
    public MessageAction getAction() {
        return action;
    }

}
