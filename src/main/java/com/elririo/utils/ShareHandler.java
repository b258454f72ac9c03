/*
 * Runs share flows for subclasses that supply the subject, message bodies, label and request
 * paths. fetchPendingRequest, fetchWithDialog and fetchIfOnline each start a service request,
 * usually behind a cancelable loading dialog kept in progressDialog, and the callback objects and
 * UI-thread runnables that finish the flow dismiss that dialog and set the field to null. Template
 * results come back to this object, while URL results go to SmsRequestCallback or
 * ToastRequestCallback. The context is cast to Activity wherever a screen is started or work is
 * posted to the UI thread.
 */
package com.elririo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.ServerUrlRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.activity.PersonalMessageActivity;
import com.elririo.utils.settings.AppStateManager;

/**
 * Base for share flows: fetches server text with a progress dialog, then opens a message screen,
 * the SMS app or the tweet composer, reporting the outcome to listener when one is set.
 */
public abstract class ShareHandler implements ServiceCallback, FBActionCallback {
    /**
     * Cast to Activity to start screens and post work to the UI thread, so it must be an Activity
     * for those flows.
     */
    protected Context context;
    /**
     * Optional; each outcome report checks it for null first.
     */
    protected ResultListener listener;
    /**
     * Shared with the callbacks and runnables, which dismiss it and set it to null when a request
     * ends.
     */
    ProgressDialog progressDialog;
    /**
     * Set while a template fetch runs; cleared when the fetch finishes or its dialog is cancelled.
     */
    HtmlTemplateRequest pendingRequest;

    protected abstract Bundle buildFacebookBundle();

    /**
     * Turns fetched template text into the text extra of the message screen.
     */
    protected abstract String buildMessageBody(String str);

    /**
     * Receives the server reply, or on failure the request URL itself.
     */
    protected abstract String buildSmsBody(String str);

    protected abstract String getLabel();

    /**
     * Used as the URL of template requests, while getRequestPath feeds the URL requests.
     */
    protected abstract String getRequestParams();

    protected abstract String getRequestPath();

    protected abstract String getSubject();

    public ShareHandler(Context context) {
        this.context = context;
    }

    // Lets the package's helper runnables open the message screen while the method stays private.
    static void openMessageActivity(ShareHandler handler, String body) {
        handler.startMessageActivity(body);
    }

    /**
     * Request code 2 marks this screen's result; listener hears success as soon as the screen is
     * launched, not when a message is sent.
     */
    private void startMessageActivity(String body) {
        Intent intent = new Intent((Activity) this.context, PersonalMessageActivity.class);
        intent.putExtra("action", 0);
        intent.putExtra("android.intent.extra.TEXT", buildMessageBody(body));
        intent.putExtra("android.intent.extra.SUBJECT", getSubject());
        ((Activity) this.context).startActivityForResult(intent, 2);
        if (this.listener != null) {
            this.listener.onSuccess(this.context, null);
        }
    }

    /**
     * The callback is set before start so the result reaches onSuccess(ServiceRequest, Object). A
     * cached template starts with no dialog; otherwise a cancelable loading dialog is shown first.
     */
    public void fetchPendingRequest() {
        this.pendingRequest = ServiceFactory.getInstance().createHtmlTemplate();
        ((BaseHttpService) this.pendingRequest).setCallback(this);
        this.pendingRequest.setUrl(getRequestParams());
        if (this.pendingRequest.isCached()) {
            this.pendingRequest.start();
            return;
        }
        this.progressDialog = ProgressDialog.show(this.context, "", TextHelper.getAppString(StringResources.loading_content), true, true);
        this.progressDialog.setOnCancelListener(new CancelTemplateRequestListener(this));
        this.pendingRequest.start();
    }

    /**
     * Always shows the dialog; both outcomes go to SmsRequestCallback, which opens the SMS app
     * with the server text or, on failure, with the request URL.
     */
    public void fetchWithDialog() {
        String requestPath = getRequestPath();
        ServerUrlRequest urlRequest = ServiceFactory.getInstance().createServerUrlRequest();
        this.progressDialog = ProgressDialog.show(this.context, "", TextHelper.getAppString(StringResources.loading), true, true);
        this.progressDialog.setOnCancelListener(new CancelRequestListener(this, urlRequest));
        urlRequest.setUrl(requestPath);
        ((BaseHttpService) urlRequest).setCallback(new SmsRequestCallback(this));
        urlRequest.start();
    }

    /**
     * Works like fetchWithDialog, but checks connectivity first and routes the result to
     * ToastRequestCallback; when offline, it only shows a short toast.
     */
    public void fetchIfOnline() {
        if (AppStateManager.getInstance().isNetworkAvailable()) {
            String requestPath = getRequestPath();
            ServerUrlRequest urlRequest = ServiceFactory.getInstance().createServerUrlRequest();
            this.progressDialog = ProgressDialog.show(this.context, "", TextHelper.getAppString(StringResources.loading), true, true);
            this.progressDialog.setOnCancelListener(new CancelOnlineRequestListener(this, urlRequest));
            urlRequest.setUrl(requestPath);
            ((BaseHttpService) urlRequest).setCallback(new ToastRequestCallback(this));
            urlRequest.start();
            return;
        }
        Toast.makeText(this.context, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
    }

    /**
     * The handling is posted with runOnUiThread because it dismisses the dialog and starts an
     * activity.
     */
    @Override
    public void onSuccess(ServiceRequest action, Object content) {
        ((Activity) this.context).runOnUiThread(new TemplateSuccessRunnable(this, action, content));
    }

    @Override
    public void onFailure(ServiceRequest action, Exception exception) {
        ((Activity) this.context).runOnUiThread(new TemplateErrorRunnable(this, action));
    }

    /**
     * Relays a one-argument result, the FBActionCallback side of this class, to listener
     * unchanged.
     */
    @Override
    public void onSuccess(Object content) {
        if (this.listener != null) {
            this.listener.onSuccess(this.context, content);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        if (this.listener != null) {
            this.listener.onError(this.context, exception);
        }
    }

    /**
     * When offline, no feed is started and only a short toast is shown.
     */
    public void shareToFacebook() {
        if (AppStateManager.getInstance().isNetworkAvailable()) {
            FBActionHelper.startFeed((Activity) this.context, buildFacebookBundle(), this);
        } else {
            Toast.makeText(this.context, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
        }
    }
}
