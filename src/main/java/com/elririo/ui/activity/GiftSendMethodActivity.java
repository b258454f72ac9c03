/*
 * Lets the user deliver a gift order by email, by SMS or as a Facebook feed post, using the order,
 * recipient id and personal message read from the launching intent in onCreate. Tapping one of the
 * three delivery rows checks that row and starts the matching delivery. Email first fetches an
 * HTML template through a service request, showing a cancelable progress dialog only when the
 * template is not cached. The request's success or failure is handed to a runnable posted on the
 * UI thread. SMS and Facebook build their text directly, and for gift cards the order's note
 * stands in for the offer name in every path.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elririo.model.UserInfo;
import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.CheckableLinearLayout;
import com.elririo.ui.view.ToolbarItem;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

public class GiftSendMethodActivity extends BaseAlertActivity implements View.OnClickListener, ServiceCallback
{
    /**
    * Holds the reference to an order.
    */
    private Order order;
    /**
    * Holds the reference to current titleBar.
    */
    private TitleBar titleBar;
    /**
    * Holds the value of the recipient Id.
    */
    private String recipientId;
    /**
    * Holds the value of the message.
    */
    private String message;
    /**
    * A reference to progress dialog.
    */
    ProgressDialog progressDialog;
    /**
    * A reference to service request.
    */
    HtmlTemplateRequest sendRequest;
    /**
    * Holds reference to done button.
    */
    private View doneButton;
    
    @Override
    public void onClick(final View v)
    {
        int id = v.getId();
        
        // The done button is matched through the view the title bar returned in onCreate, because
        // its id is not one of the ViewIds constants checked below; it only closes the screen.
        if (id == doneButton.getId())
        {
            finish();
        }
        else if (id == ViewIds.email || id == ViewIds.sms || id == ViewIds.facebook)
        {
            // The cast assumes the three delivery rows are CheckableLinearLayout views. A row is
            // only ever checked here and never unchecked, so tapping a checked row again leaves it
            // checked and repeats the delivery.
            CheckableLinearLayout layout = (CheckableLinearLayout)v;
            
            if (!layout.isChecked())
            {
                layout.setChecked(true);
            }
            
            switch (v.getId())
            {
            case ViewIds.email:
                startSending();
                break;
            case ViewIds.sms:
                shareBySms();
                break;
            case ViewIds.facebook:
                shareOnFacebook();
                break;
            }
        }
    }
    
    private void shareBySms()
    {
        // Gift card orders are named by their note, while other orders use their offer's name; the
        // SMS text is then formatted with that name and the company URL string.
        String offerName = order.getItemType() == WalletItemType.GiftCard ? order.getNote() : order.getOffer().getName();
        String bodytext = TextHelper.getAppString(StringResources.gift_sms_message);
        String url = TextHelper.getAppString(StringResources.company_url);
        bodytext = TextHelper.formatMessage(bodytext, offerName, url);
        MessageShareHelper.sendSms(this, bodytext, "");
    }
    
    final void sendEmail(String emailTemplate)
    {
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        // The subject formats gift_mail_subject with the sender's name, or with the your_friend
        // string when there is no user info or the name is blank.
        String subject = userInfo != null && !TextHelper.isBlank(userInfo.getName()) ? TextHelper
                .formatMessage(TextHelper.getAppString(StringResources.gift_mail_subject), new Object[] {userInfo.getName()}) : TextHelper
                .formatMessage(TextHelper.getAppString(StringResources.gift_mail_subject),
                               new Object[] {TextHelper.getAppString(StringResources.your_friend)});
                
        // Each placeholder in the personalized template is replaced in turn. The message and gift
        // name become empty strings when blank. The description is always empty for gift cards.
        // The link is built from the product id for gift cards and from the display name
        // otherwise, and it is not passed through emptyIfBlank.
        String bodyText = MessageShareHelper.personalizeSubject(emailTemplate).replace("*|Message|*", TextHelper.emptyIfBlank(this.message))
                .replace("*|Gift_Name|*", TextHelper.emptyIfBlank(order.getItemType() == WalletItemType.GiftCard ? order.getNote() : order.getOffer().getName()))
                .replace("*|Gift_Description|*", TextHelper.emptyIfBlank(order.getItemType() == WalletItemType.GiftCard ? "" : order.getOffer().getDescription()))
                .replace("*|Gift_Link|*", StoreMessageHelper.getTicketUrl(order.getItemType() == WalletItemType.GiftCard ? order.getProductId() : order.getDisplayName()));
                
        MessageShareHelper.sendEmail(this, subject, bodyText);
    }
    
    private void shareOnFacebook()
    {
        // Without a network connection the Facebook share does nothing and shows no message.
        if (AppStateManager.getInstance().isNetworkAvailable() == false)
        {
            return;
        }
        // The link uses the same key rule as the email: the product id for gift cards and the
        // display name for other orders.
        String link = StoreMessageHelper.getTicketUrl(order.getItemType() == WalletItemType.GiftCard ? order.getProductId() : order.getDisplayName());
        Bundle aParams = new Bundle();
        
        aParams.putString("name", TextHelper.getAppString(StringResources.gift_fb_title));
        aParams.putString("caption", TextHelper.getAppString(StringResources.app_name));
        aParams.putString("description", order.getItemType() == WalletItemType.GiftCard ? order.getNote() : order.getOffer().getName());
        aParams.putString("picture", TextHelper.getAppString(StringResources.app_icon_url));
        aParams.putString("to", recipientId);
        
        // The link entry is added only when the link is non-blank, so the feed post may go out
        // without a link.
        if (TextHelper.isNotBlank(link))
        {
            aParams.putString("link", link);
        }
        
        FBActionHelper.startFeed(this, aParams, null);
    }
    
    private void startSending()
    {
        // Each email tap creates a fresh request and replaces the previous reference. The callback
        // is set before start, so the result reaches onSuccess or onFailure below.
        sendRequest = ServiceFactory.getInstance().createHtmlTemplate();
        ((BaseHttpService)sendRequest).setCallback(this);
        sendRequest.setUrl(AppStateManager.getInstance().getGiftEmailTemplate());
        
        // A cached template starts with no dialog. Otherwise an indeterminate, cancelable dialog
        // is shown with a cancel listener before the request starts.
        if (sendRequest.isCached())
        {
            sendRequest.start();
        }
        else
        {
            progressDialog = ProgressDialog.show(this, "", TextHelper.getAppString(StringResources.loading_content), true, true);
            progressDialog.setOnCancelListener(new GiftSendMethodCancelListener(this));
            sendRequest.start();
        }
    }
    
    @Override
    public void onFailure(ServiceRequest request, Exception exception)
    {
        // Only template requests are handled. The reference is cleared, and UI work is posted
        // through runOnUiThread because the callback need not arrive on the UI thread.
        if (request instanceof HtmlTemplateRequest)
        {
            sendRequest = null;
            runOnUiThread(new GiftSendMethodTemplateFailRunnable(this));
        }
    }
    
    @Override
    public void onSuccess(ServiceRequest request, Object result)
    {
        if (request instanceof HtmlTemplateRequest)
        {
            sendRequest = null;
            // The loaded template result is passed unchanged to the runnable that runs on the UI
            // thread.
            runOnUiThread(new GiftSendMethodResultRunnable(this, result));
        }
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires the custom title feature to be requested before setContentView;
        // requesting it afterwards throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.gift_send_method);
        // The custom title layout is installed only after the content view is set, and the title
        // bar is then bound to it.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View customTitle = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(customTitle);
        titleBar.setTitle(TextHelper.getAppString(StringResources.gift_notification));
        titleBar.setHomeClickListener(new GiftSendMethodCloseListener(this));
        // The activity itself is passed as the button's click listener, so the done button routes
        // through onClick above.
        doneButton = titleBar.addTitleButton(this,
                                             TextHelper.getAppString(StringResources.done),
                                             ToolbarItem.defaultValue,
                                             this,
                                             1);
        titleBar.setTitle(TextHelper.getAppString(StringResources.gift_notification));
        // The launching intent must carry extras: a serializable Order under "order", the
        // recipient id under Intent.EXTRA_UID, and the message under "message".
        order = (Order)getIntent().getExtras().getSerializable("order");
        recipientId = getIntent().getExtras().getString(Intent.EXTRA_UID);
        message = getIntent().getExtras().getString("message");
    }
}
