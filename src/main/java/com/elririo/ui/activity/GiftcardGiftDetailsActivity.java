/*
 * Specializes the gift details screen for gift card messages. After the base class shows its
 * images, this activity swaps in the large gift card description layout and fills the name,
 * amount, sender, personal message, avatar and fine print from the inherited order and message
 * fields. Most sharing hooks build their text from the order's note, with an empty message URL and
 * no extra bundle. The accept button hands the message to the message action handler and is
 * enabled only when the network was available at fill time.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.ImageSource;
import com.elririo.model.Message;
import com.elririo.model.ModelFactory;
import com.elririo.model.store.Order;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.MessageActionHandler;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

public class GiftcardGiftDetailsActivity extends GiftDetailsActivity
{
    @Override
    public void onClick(final View view)
    {
        // The base class handles the click first; the accept button is then handled here as well.
        super.onClick(view);
        
        switch (view.getId())
        {
        case ViewIds.accept:
            MessageActionHandler.getInstance().handleMessage(this, message);
            break;
        }
    }
    
    /**
    * Fills the gift card detail views from the current order and message.
    */
    private void canShare()
    {
        if (order != null)
        {
            // Only the name view is null-checked. The other views must exist in the large
            // description layout that showImages inserts before this method runs.
            TextView name = (TextView)findViewById(ViewIds.name);
            
            if (name != null)
            {
                if (TextHelper.isNotBlank(order.getNote()))
                {
                    name.setText(order.getNote());
                }
                else
                {
                    // A blank note hides the name view rather than showing it empty.
                    name.setVisibility(View.GONE);
                }
            }
            
            TextView accept = (TextView)findViewById(ViewIds.accept);
            accept.setOnClickListener(this);
            // The accept button's enabled state is set from the network state at the moment the
            // views are filled.
            loadDetailsData(AppStateManager.getInstance().isNetworkAvailable());
            TextView userName = (TextView)findViewById(ViewIds.user_name);
            TextView description = (TextView)findViewById(ViewIds.description);
            // The description and the personal message further down are both set from the message
            // body.
            description.setText(message.getBody());
            
            userName.setText(order.getLabel());
            
            TextView amount = (TextView)findViewById(ViewIds.amount);
            amount.setText(CurrencyFormatter.formatAmount(order.getTotalAmount()));
            
            TextView finePrint = (TextView)findViewById(ViewIds.fine_print);
            String finePrintText = AppStateManager.getInstance().getFinePrintGiftCard();
            
            // The fine print is HTML. When it is non-blank it is rendered, its section is shown,
            // and its links are made tappable; otherwise the whole section is hidden.
            if (TextHelper.isNotBlank(finePrintText))
            {
                finePrint.setText(Html.fromHtml(finePrintText));
                findViewById(ViewIds.finePrintSection).setVisibility(View.VISIBLE);
                finePrint.setOnTouchListener(onTouchListener);
                InlineBrowserLinkifier.linkify(finePrint, this);
            }
            else
            {
                findViewById(ViewIds.finePrintSection).setVisibility(View.GONE);
            }
            
            LoaderImageView imageView = (LoaderImageView)findViewById(ViewIds.send_user_image);
            imageView.setDefaultImageResource(Drawable2.icon_avatar);
            // The avatar loads from the value returned by the message's order getTimezone, and
            // icon_avatar is shown as the default image.
            imageView.loadImage(message.getOrder().getTimezone(), 0);
            TextView recipientMessage = (TextView)findViewById(ViewIds.send_user_personal_message);
            recipientMessage.setText(message.getBody());
        }
    }
    
    @Override
    protected String buildShareText(String uriString)
    {
        // The page name, offer name and offer description all become the note. The price is the
        // formatted order total, and the link comes from getMessageUrl, which is empty here.
        return MessageShareHelper.personalizeTitle(uriString).replace("*|Page_Name|*", TextHelper.emptyIfBlank(order.getNote()))
                .replace("*|Offer_Name|*", TextHelper.emptyIfBlank(order.getNote()))
                .replace("*|Offer_Price|*", CurrencyFormatter.formatAmount(order.getTotalAmount()))
                .replace("*|Offer_Description|*", TextHelper.emptyIfBlank(order.getNote()))
                .replace("*|Offer_Link|*", getMessageUrl());
    }
    
    @Override
    protected void loadDetailsData(boolean isAvailable)
    {
        View view = findViewById(ViewIds.accept);
        
        if (view != null)
        {
            view.setEnabled(isAvailable);
        }
    }
    
    @Override
    protected String buildSubject(String strippedMessage)
    {
        // Example: sending_offer_sms_message is formatted with the note, or an empty string when
        // the note is blank, followed by the stripped message.
        return TextHelper.formatMessage(TextHelper.getAppString(StringResources.sending_offer_sms_message),
                                        TextHelper.emptyIfBlank(order.getNote()),
                                        strippedMessage);
    }
    
    @Override
    protected List<ImageSource> getImages(final Object message2)
    {
        // Returns a one-element list built from the customer name of the message's order. It
        // returns null when the argument is not a Message or the message has no order.
        if (message2 != null && message2 instanceof Message)
        {
            Order order2 = ((Message)message2).getOrder();
            
            if (order2 != null)
            {
                List<ImageSource> images = new ArrayList<ImageSource>();
                ModelFactory factory = ModelFactory.getInstance();
                ImageSource imageSource = factory.createImageSource(order2.getCustomerName());
                images.add(imageSource);
                return images;
            }
        }
        
        return null;
    }
    
    @Override
    protected void showImages()
    {
        super.showImages();
        LinearLayout detailsDescription = (LinearLayout)findViewById(ViewIds.details_description);
        
        // The large layout is inflated only when gift_description_layout is missing, so repeated
        // calls do not inflate it again; the views are still refilled on every call.
        if (detailsDescription.findViewById(ViewIds.gift_description_layout) == null)
        {
            detailsDescription.removeAllViews();
            detailsDescription.addView(inflater.inflate(Layout2.inbox_gift_giftcard_detail_description_large, null));
        }
        
        canShare();
    }
    
    @Override
    protected String getMessageUrl()
    {
        // An empty URL makes the Offer_Link placeholder in the share text empty.
        return "";
    }
    
    @Override
    protected Bundle getExtras2()
    {
        return null;
    }
    
    @Override
    protected String getSubject()
    {
        return TextHelper.formatMessage(TextHelper.getAppString(StringResources.shared_via_app),
                                        TextHelper.emptyIfBlank(order.getNote()));
    }
    
    @Override
    protected String getTicketId()
    {
        // When the note is blank, the offer_post_name string is used as the ticket id.
        return TextHelper.isNotBlank(order.getNote()) ? order.getNote() : TextHelper.getAppString(StringResources.offer_post_name);
    }
}
