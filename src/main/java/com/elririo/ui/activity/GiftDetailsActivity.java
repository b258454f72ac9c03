/*
 * Abstract details screen for a gift message, built on InboxDetailsActivity, that fetches message
 * details through MessageDetailService. onCreate loads the message from the messageID extra when
 * the base class supplied none, or else takes its order. It then requests details for a message
 * with a non-blank id. onDetailsLoaded repeats that request with cache fallback allowed. Service
 * callbacks are applied on the UI thread by helper runnables before the base class handles them.
 * onDestroy releases MessageActionHandler and cancels the request.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elririo.model.store.Order;
import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.MessageDetailService;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.MessageActionHandler;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

public abstract class GiftDetailsActivity extends InboxDetailsActivity {
    protected Order order;
    MessageDetailService messageRequest;
    private void requestDetails(final String messageId, final boolean offline) {
        // The action views are shown before the request starts. offline true lets the request fall
        // back to cache, and the cache is enabled in both cases.
        setActionsVisible(true);
        messageRequest = ServiceFactory.getInstance().createMessageDetailService();
        ((BaseHttpService) messageRequest).setCallback(this);
        messageRequest.setFallbackToCache(offline);
        messageRequest.setUseCache(true);
        messageRequest.setMessageId(messageId);
        messageRequest.start();
    }

    @Override
    protected void onDetailsLoaded() {
        requestDetails(message.getId(), true);
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        runOnUiThread(new GiftDetailsFailureRunnable(this, request));
        super.onFailure(request, error);
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        runOnUiThread(new GiftDetailsSuccessRunnable(this, request, result));
        super.onSuccess(request, result);
    }

    protected abstract void loadDetailsData(boolean isRefresh);

    @Override
    protected void bindDetailsService(HtmlTemplateRequest detailsService) {
        // The HTML template URL comes from the offer email template setting.
        detailsService.setUrl(AppStateManager.getInstance().getOfferEmailTemplate());
    }

    @Override
    protected boolean hasImages() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Results reach MessageActionHandler after the base class has handled them.
        MessageActionHandler.getInstance().onActivityResult(requestCode, resultCode, dataIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (message == null) {
            // extras and message come from the base class's onCreate, which is why super runs
            // first; this path starts a plain detail request without cache settings.
            String messageId = extras.getString("messageID");
            messageRequest = ServiceFactory.getInstance().createMessageDetailService();
            ((BaseHttpService) messageRequest).setCallback(this);
            messageRequest.setMessageId(messageId);
            messageRequest.start();
        } else {
            order = message.getOrder();
        }
        showImages();
        // Only a message already present with a non-blank id gets the cached details request here.
        if (message != null && TextHelper.isNotBlank(message.getId())) {
            requestDetails(message.getId(), false);
        }
    }

    @Override
    protected void onDestroy() {
        // The shared MessageActionHandler is released before the request is cancelled and before
        // the base class tears down.
        MessageActionHandler.getInstance().release();
        if (messageRequest != null) {
            messageRequest.cancel();
            messageRequest = null;
        }
        super.onDestroy();
    }

}
