/*
 * Applies a finished load to the content details screen for a message or store item request. It
 * hides the empty view and actions, replaces the activity's message and cached content, and asks
 * the activity to show images. A message result replaces the message directly, while a store item
 * is converted into a message that keeps the current message id.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.model.Message;
import com.elririo.model.ModelFactory;
import com.elririo.model.store.StoreItem;
import com.elririo.services.MessageDetailService;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

class ContentDetailsLoadedRunnable implements Runnable {

    final ContentDetailsActivity activity;
    final ServiceRequest source;
    final Object result;

    ContentDetailsLoadedRunnable(ContentDetailsActivity activity,
                                 ServiceRequest source,
                                 Object result) {
        this.activity = activity;
        this.source = source;
        this.result = result;
    }

    @Override
    public void run() {
        if (source instanceof MessageDetailService) {
            // The id is read before the message is replaced, so activity.message must already be
            // non-null here.
            String originalId = activity.message.getMessageId();
            // The result is applied unless the current message has an id and the loaded one is
            // blank. For example, a current id that is present with an empty result id leaves the
            // screen and messageLoader untouched.
            if (TextHelper.isBlank(originalId) ||
                    TextHelper.isNotBlank(((Message) result).getMessageId())) {
                activity.messageLoader = null;
                activity.findViewById(ViewIds.empty_view).setVisibility(View.GONE);
                activity.setActionsVisible(false);
                activity.message = (Message) result;
                activity.messageContent = activity.message.getContent();
                activity.showImages();
            }
        } else if (source instanceof StoreItemService) {
            activity.offerLoader = null;
            activity.findViewById(ViewIds.empty_view).setVisibility(View.GONE);
            activity.setActionsVisible(false);
            // A result that is not a StoreItem still clears the loader and hides the empty view,
            // but leaves the message and content unchanged.
            if (result instanceof StoreItem) {
                activity.message = ModelFactory.getInstance()
                        .createMessage((StoreItem) result, activity.message.getMessageId());
                activity.messageContent = activity.message.getContent();
                activity.showImages();
            }
        }
    }
}
