/*
 * Dispatches a tapped message by its type. Content and loyalty messages open a deep link, offers
 * start a paid purchase or a free claim, and ticket transfers send a network accept request behind
 * a progress dialog. Offers and ticket transfers first pass session checks, and a temporary
 * session is sent to an upgrade screen. Screens started here report back only when the caller
 * forwards its onActivityResult, which routes on request codes 3, 4 and 6. The accept request
 * reports to onSuccess or onFailure, which post AcceptSuccessRunnable or AcceptErrorRunnable to
 * the UI thread. Those runnables and AcceptCancelListener read and clear this object's dialog and
 * request fields directly.
 */
package com.elririo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.elririo.model.Message;
import com.elririo.model.MessageContent;
import com.elririo.model.MessageType;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.model.store.Shop;
import com.elririo.services.BaseHttpService;
import com.elririo.services.MessageListScope;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.TicketAcceptRequest;
import com.elririo.ui.R;
import com.elririo.ui.activity.ClaimCouponActivity;
import com.elririo.ui.activity.PaypalActionActivity;
import com.elririo.ui.activity.UpgradeSessionActivity;
import com.elririo.ui.activity.ValidateAccountActivity;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

/**
 * Utility class used to perform the correct action on a message, such as following a deep link.
 */
public class MessageActionHandler implements ServiceCallback {
    /**
     * Created once, up front, and shared by every caller. Its fields hold the values from the
     * latest call that passed its null checks.
     */
    private static MessageActionHandler INSTANCE = new MessageActionHandler();
    
    /**
     * Package-private so the accept runnables can reach the current screen and message without
     * accessors.
     */
    Activity activity;
    Message message;
    
    /**
     * Both live only while an accept is in flight. The result runnables and release clear both,
     * and the cancel listener clears the request.
     */
    ProgressDialog progressDialog;
    TicketAcceptRequest pendingRequest;

    private MessageListScope messageListScope;
    

    private MessageActionHandler() {}
    
    public static MessageActionHandler getInstance() {
        return INSTANCE;
    }
    
    public void handleMessage(Activity activity, Message message) {
        if (activity == null || message == null) {
            return;
        }
        this.activity = activity;
        this.message = message;
        
        if (this.message.getType() == MessageType.Content || this.message.getType() == MessageType.LoyaltyPlan) {
            MessageContent content = this.message.getContent();
            if (content != null) {
                TrackingManager.trackContentOpened(this.message, content, messageListScope == MessageListScope.Recycled);

                // The shop id is filled in and the URL resolved before the host and scheme checks
                // below.
                String url = formatDeepLink(content.getTargetUrl());

                // Only append a query string if this is a friendly mobilelink scheme
                if ((url.startsWith("http") || url.startsWith("https"))
                        && (url.contains("deepLink.jsp") || url.contains("mobileLink="))
                        && url.contains(SettingsManager.getInstance().getDeepLinkHost(true))
                        && !url.contains("store=false")) {
                    // For example, a link ending in ?id=5 becomes ?id=5&store=false, and a link
                    // with no query gets ?store=false.
                    if (url.contains("?")) {
                        url += "&store=false";
                    } else {
                        url += "?store=false";
                    }
                }
                DeepLinkRouter.handleLink(this.activity, url);
            }
        } else if (this.message.getType() == MessageType.Offer) {
            Offer offer = this.message.getOffer();
            handleOffer(this.activity, offer, this.message);
        } else if (this.message.getType() == MessageType.TicketTransfer) {
            // Without network nothing happens. A temporary session goes to the upgrade screen
            // first. An unvalidated account goes to validation with no result expected. Only a
            // validated full session accepts right away.
            if (AppStateManager.getInstance().isNetworkAvailable()) {
                if (AppStateManager.getInstance().getUserInfo().isTemporarySession()) {
                    Intent i = new Intent(this.activity, UpgradeSessionActivity.class);
                    // Request code 6 marks a session upgrade; onActivityResult retries the
                    // accept or the offer when it returns RESULT_OK.
                    this.activity.startActivityForResult(i, 6);
                }
                else if (!AppStateManager.getInstance().getUserInfo().isValidated()) {
                    Intent i = new Intent(this.activity, ValidateAccountActivity.class);
                    this.activity.startActivity(i);
                }
                else {
                    acceptGift();
                }
            }
        }
    }

    /**
     * Callers must feed their onActivityResult to this one, or the upgrade and purchase
     * flows started here never finish.
     */
    public void handleOffer(Activity activity, Offer offer, Message message) {
        if (activity == null || offer == null) {
            return;
        }
        this.activity = activity;
        // The message may be null here, and onActivityResult then ignores any results from the
        // screens started below.
        if (this.message != message) {
            this.message = message; 
        }
        if (AppStateManager.getInstance().isNetworkAvailable()) {
            if (AppStateManager.getInstance().getUserInfo().isTemporarySession()) {
                Intent i = new Intent(this.activity, UpgradeSessionActivity.class);
                this.activity.startActivityForResult(i, 6);
            }
            else if (!AppStateManager.getInstance().getUserInfo().isValidated()) {
                Intent i = new Intent(this.activity, ValidateAccountActivity.class);
                this.activity.startActivity(i);
            }
            else {
                launchOfferAction(offer);
            }
        }
    }
    
    /**
     * Routes by the stored message's type. Offers pass every result to handleOfferResult. A ticket
     * transfer retries the accept only after a successful upgrade under code 6.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (message != null) {
            if (message.getType() == MessageType.Offer) {
                handleOfferResult(message.getOffer(), requestCode, resultCode, data);
            } else if (message.getType() == MessageType.TicketTransfer && requestCode == 6 && resultCode == Activity.RESULT_OK) {
                acceptGift();
            }
        }
    }
    
    public void handleOfferResult(Offer offer, int requestCode, int resultCode, Intent data) {
        // Codes 3 and 4 come from launchOfferAction. On success the caller is marked OK and
        // syncing is set, but only the paid flow (3) also finishes the screen.
        if (requestCode == 3 || requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK);
                AppStateManager.getInstance().setSyncing(true);
                if (requestCode != 4) {
                    activity.finish();
                }
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 6 means the session upgrade finished, so the offer action is retried with
                // the now-upgraded session.
                launchOfferAction(offer);
            }
        }
    }
    
    private void launchOfferAction(Offer offer) {
        if (offer == null) {
            return;
        }
        
        // A positive price starts the paid flow under code 3. A price of zero or less starts the
        // free claim under code 4. The message id extra is added only when a message is stored.
        if (offer.getPrice() > 0) {
            Intent intent = new Intent(activity, PaypalActionActivity.class);
            intent.putExtra("offer", offer);
            if (message != null) {
                intent.putExtra("messageID", message.getMessageId());
            }
                
            activity.startActivityForResult(intent, 3);
        }
        else {
            Intent i = new Intent(activity, ClaimCouponActivity.class);
            i.putExtra("offer", offer);
            if (message != null) {
                i.putExtra("messageID", message.getMessageId());
            }
            activity.startActivityForResult(i, 4);
        }
    }
    
    private void acceptGift() {
        Order order = message.getOrder();
        // Nothing happens without an order. The dialog is cancelable, and cancelling it cancels
        // the network request through AcceptCancelListener.
        if (order != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(TextHelper.getAppString(R.string.accepting_gift));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new AcceptCancelListener(this));
            progressDialog.show();
        
            // The callback is set before start so the result reaches onSuccess or onFailure. The
            // cast expects the factory to return a BaseHttpService.
            pendingRequest = ServiceFactory.getInstance().createTicketAcceptRequest();
            ((BaseHttpService) pendingRequest).setCallback(this);
            pendingRequest.setOrder(order);
            pendingRequest.start();
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object data) {
        // The result is posted to the UI thread of the activity stored when the callback arrives,
        // because the runnables show toasts and touch the dialog.
        activity.runOnUiThread(new AcceptSuccessRunnable(this, request));
    }

    @Override
    public void onFailure(ServiceRequest request, Exception e) {
        activity.runOnUiThread(new AcceptErrorRunnable(this, request, e));
    }
    
    /**
     * Dismisses any open dialog and cancels any running accept. It does nothing when neither
     * exists.
     */
    public void release() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }
    
    /**
     * Replaces the shop id placeholder with the current shop's id, or empty if
     * none selected, and resolves the resulting link.
     */
    private String formatDeepLink(String deepLink) {
        // For example, with shop 42 selected, a link containing ~SHOP_ID~ gets 42 in its place.
        // With no shop, the placeholder is removed before resolveUrl runs.
        String result = deepLink;
        Shop shop = AppStateManager.getInstance().getShop();
        String shopId = shop != null ? String.valueOf(shop.getId()) : "";
        result = result.replace("~SHOP_ID~", shopId);
        
        return AppStateManager.getInstance().resolveUrl(result);
    }
}
