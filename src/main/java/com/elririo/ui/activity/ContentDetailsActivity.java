/*
 * Shows an inbox message's details, extending InboxDetailsActivity with content-specific
 * rendering, share text and loyalty tracking. onCreate does one of two things. When no message was
 * passed in, it starts a message detail request for an id taken from the extras. Otherwise it
 * renders at once through showImages, which inflates the description layout and calls
 * shareOnTwitter to fill the title, date, descriptions, social plan and fine print, and then
 * starts one background request: a message detail request when the message has an offer id, a
 * store item request otherwise. Service callbacks are handed to runnable classes on the UI thread.
 * The sharing hooks build text, subjects and a Bundle from the content, and share results become
 * loyalty actions keyed by the id from shareOnFacebook.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.ImageSource;
import com.elririo.model.Message;
import com.elririo.model.MessageContent;
import com.elririo.model.SocialLoyaltyAction;
import com.elririo.model.SocialLoyaltyActionType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.MessageDetailService;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.MessageActionHandler;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.SocialLoyaltyTracker;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;
import com.elririo.utils.settings.AppStateManager;

import java.util.Date;
import java.util.List;

/**
 * Activity displaying content
 */
public class ContentDetailsActivity extends InboxDetailsActivity {

    /**
     * Store item request started by loadContent with this activity as its callback.
     */
    StoreItemService offerLoader;
    /**
     * Message detail request created either by onCreate for a bare message id or by loadOffer;
     * onDestroy cancels it and clears the field.
     */
    MessageDetailService messageLoader;
    /**
     * Content of the message, copied from message.getContent() in onCreate; it stays null when the
     * message has no content, and the rendering and share code checks for that.
     */
    MessageContent messageContent;

    /**
     * Rebuilds the given layout with one row per action whose channel is Email, SMS, Twitter or
     * Facebook, each row showing the channel icon, the action type title and the points; it
     * returns the same layout it was given.
     */
    private LinearLayout populateSocialPlan(LinearLayout plan, List<SocialLoyaltyAction> actions) {
        // Clearing first keeps a second render from stacking duplicate rows.
        plan.removeAllViews();
        for (int i = 0; i < actions.size(); i++) {
            SocialLoyaltyAction action = actions.get(i);

            int iconId = 0;
            // The icon choice doubles as a filter: only these four channels get a row, so a plan
            // whose actions all use other channels leaves the container visible but empty.
            switch (action.getActionType().getChannel()) {
                case Email:
                    iconId = Drawable2.message_icon_large;
                    break;

                case SMS:
                    iconId = Drawable2.icon_social_sms_large;
                    break;

                case Twitter:
                    iconId = Drawable2.icon_social_twitter_large;
                    break;

                case Facebook:
                    iconId = Drawable2.icon_social_fb_large;
                    break;

                default:
                    // Other channels are not listed
                    continue;
            }

            String label = action.getActionType().getTitle();

            // With a null root the row's XML layout parameters are dropped, and addView gives it
            // the container's default ones.
            View item = LayoutInflater.from(this).inflate(Layout2.social_plan_item_layout_large, null);
            ImageView icon = ((ImageView) item.findViewById(ViewIds.social_plan_item_icon));
            icon.setImageResource(iconId);
            TextView text = ((TextView) item.findViewById(ViewIds.social_plan_item_text));
            text.setText(label);

            // Points value
            TextView points = (TextView) item.findViewById(ViewIds.social_plan_item_points);
            // Passes the plural, singular and again plural strings with the point count as a Long,
            // so TextHelper picks the wording from the count.
            points.setText(TextHelper.formatWithChoice(TextHelper.getAppString(StringResources.x_points), TextHelper.getAppString(StringResources.x_point), TextHelper.getAppString(StringResources.x_points), Long.valueOf(action.getPoints())));

            plan.addView(item);
        }
        return plan;
    }

    /**
     * Starts a StoreItemService request for the content's id and content type, asking for a forced
     * refresh; displayErrors decides whether the service handles server errors itself.
     */
    private void loadContent(MessageContent msgContent, boolean displayErrors) {
        setActionsVisible(true);

        offerLoader = ServiceFactory.getInstance().createStoreItemService();
        ((BaseHttpService) offerLoader).setCallback(this);
        offerLoader.setHandleServerErrors(displayErrors);
        offerLoader.setForceRefresh(true);
        offerLoader.setProductId(msgContent.getId());
        offerLoader.setContentType(msgContent.getContentType());
        offerLoader.start();
    }

    /**
     * Starts a MessageDetailService request with the given id as the message id; its result comes
     * back through onSuccess or onFailure.
     */
    private void loadOffer(String id, boolean displayErrors) {
        setActionsVisible(true);

        messageLoader = ServiceFactory.getInstance().createMessageDetailService();
        ((BaseHttpService) messageLoader).setCallback(this);
        messageLoader.setHandleServerErrors(displayErrors);
        messageLoader.setForceRefresh(true);
        messageLoader.setMessageId(id);
        messageLoader.start();
    }

    /**
     * Fills the detail views from the message and its content
     */
    @SuppressWarnings("deprecation")
    private void shareOnTwitter() {
        // Title
        TextView title = (TextView) this.findViewById(ViewIds.name);
        // The title view may be absent from the layout; the shown text is the content name, empty
        // when there is no content.
        if (title != null) {
            title.setText(shareBySms());
        }

        // Date to show: for an offer message the activation date, falling back to the created
        // date; for other messages the content's publish date unless hideDate is "1"; otherwise
        // none, which hides the sent-time view.
        Date shareDate = null;
        if (TextHelper.isNotEmpty(message.getOfferId())) {
            if (message.getActivationDate() != null) {
                shareDate = message.getActivationDate();
            } else {
                shareDate = message.getCreatedDate();
            }
        } else if (messageContent != null && !"1".equals(messageContent.getHideDate())) {
            shareDate = messageContent.getPublishDate();
        }

        if (shareDate != null) {
            String sharedDate = DateFormatter.formatDate(2, shareDate);
            ((TextView) this.findViewById(ViewIds.message_sent_time)).setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.message_sent_at_), sharedDate));
        } else {
            View view = this.findViewById(ViewIds.message_sent_time);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        // Description field
        TextView itemDescriptionTextView = (TextView) this.findViewById(ViewIds.description);
        // The short description and its divider are hidden or shown together.
        View itemDescriptionDivider = this.findViewById(ViewIds.description_div);
        // A null messageContent is treated as having no short description.
        if (messageContent == null || TextHelper.isEmpty(messageContent.getShortDescription())) {
            itemDescriptionTextView.setVisibility(View.GONE);
            itemDescriptionDivider.setVisibility(View.GONE);
        } else {
            itemDescriptionTextView.setVisibility(View.VISIBLE);
            // The description is HTML; it gets the shared touch listener and is linkified so links
            // inside it respond to taps.
            itemDescriptionTextView.setText(Html.fromHtml(messageContent.getShortDescription()));
            itemDescriptionTextView.setOnTouchListener(onTouchListener);
            InlineBrowserLinkifier.linkify(itemDescriptionTextView, this);
        }

        // Social plan
        LinearLayout socialPlanContainer = (LinearLayout) this.findViewById(ViewIds.social_plan);
        View socialPlanDivider = this.findViewById(ViewIds.social_plan_div);

        // The plan section needs at least one action, and each getter is checked in turn so a
        // missing plan or list gives no NullPointerException.
        if (message.getSocialPlan() != null && message.getSocialPlan().getActions() != null && message.getSocialPlan().getActions().size() != 0) {
            socialPlanContainer.setVisibility(View.VISIBLE);

            LinearLayout socialPlanContent = (LinearLayout) socialPlanContainer.findViewById(ViewIds.social_plan_content);
            populateSocialPlan(socialPlanContent, message.getSocialPlan().getActions());

            View socialPlanHeader = socialPlanContainer.findViewById(ViewIds.social_plan_header);
            // The header toggles the plan content through ExpandToggleListener.
            socialPlanHeader.setOnClickListener(new ExpandToggleListener(this, socialPlanContainer, socialPlanContent));
        } else {
            // The divider is touched only here, so it keeps its layout default when the plan is
            // shown.
            socialPlanContainer.setVisibility(View.GONE);
            socialPlanDivider.setVisibility(View.GONE);
        }

        // Long description
        TextView descriptionTextView = (TextView) this.findViewById(ViewIds.details);
        // No content means no long description, which hides the whole details section.
        String description = messageContent != null ? messageContent.getLongDescription() : null;

        if (TextHelper.isNotEmpty(description)) {
            findViewById(ViewIds.detailsSection).setVisibility(View.VISIBLE);
            // The details divider shows only when the social plan container is hidden.
            if (socialPlanContainer.getVisibility() == View.VISIBLE) {
                findViewById(ViewIds.message_details_div).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.message_details_div).setVisibility(View.VISIBLE);
            }
            descriptionTextView.setText(Html.fromHtml(description));
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setOnTouchListener(onTouchListener);
            InlineBrowserLinkifier.linkify(descriptionTextView, this);
        } else {
            findViewById(ViewIds.detailsSection).setVisibility(View.GONE);
            findViewById(ViewIds.message_details_div).setVisibility(View.GONE);
        }

        // Expand/collapse details
        final View detailsToggleControl = this.findViewById(ViewIds.more_information_control);
        final TextView details = (TextView) this.findViewById(ViewIds.details);
        // Line counts of the details text are known only after layout, so EllipsizeLayoutListener
        // is attached to the tree observer with the text and the more-information control.
        final ViewTreeObserver observer = details.getViewTreeObserver();
        // Adding a listener to an observer that is no longer alive throws IllegalStateException,
        // hence the check.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new EllipsizeLayoutListener(this, details, detailsToggleControl));
        }

        // Fine print
        String termsAndConditions = null;
        // Fine print comes from the social plan, not the content; with no plan the section is
        // hidden.
        if (message.getSocialPlan() != null) {
            termsAndConditions = message.getSocialPlan().getFinePrint();
        }
        TextView purchaseInstructions = (TextView) this.findViewById(ViewIds.fine_print);
        if (TextHelper.isNotEmpty(termsAndConditions)) {
            purchaseInstructions.setText(Html.fromHtml(termsAndConditions));
            this.findViewById(ViewIds.finePrintSection).setVisibility(View.VISIBLE);
            purchaseInstructions.setOnTouchListener(onTouchListener);
            InlineBrowserLinkifier.linkify(purchaseInstructions, this);
        } else {
            this.findViewById(ViewIds.finePrintSection).setVisibility(View.GONE);
        }

        // Act button
        Button actButton = (Button) findViewById(ViewIds.purchase_button);
        // StoreMessageHelper sets up the button from the message; taps reach onClick, which hands
        // the message to MessageActionHandler.
        StoreMessageHelper.bindMessageAction(actButton, message);
        actButton.setOnClickListener(this);
    }

    /**
     * Fills a share template: personalization first, then each *|...|* token is replaced by the
     * content name, the short and long descriptions (empty when missing), the action URL, the
     * call-to-action text (falling back to the view_all_cap string) and the base share URL. For
     * example "Try *|Message_Name|*" with content named "Deal" becomes "Try Deal".
     */
    @Override
    protected String buildShareText(String text) {
        text = MessageShareHelper.personalizeBody(text);
        text = text.replace("*|Message_Name|*", shareBySms());
        text = text.replace("*|Short_Description|*", TextHelper.emptyIfBlank(messageContent != null ? messageContent.getShortDescription() : null));
        text = text.replace("*|Long_Description|*", TextHelper.emptyIfBlank(messageContent != null ? messageContent.getLongDescription() : null));
        text = text.replace("*|CTA_URL|*", getMessageUrl());
        text = text.replace("*|CTA|*", messageContent != null && TextHelper.isNotEmpty(messageContent.getCallToAction()) ? messageContent.getCallToAction() : TextHelper.getAppString(StringResources.view_all_cap));
        text = text.replace("*|Download_Link|*", StoreMessageHelper.getBaseShareUrl());

        return text;
    }

    /**
     * Repeats onCreate's choice between the offer and content requests, here with displayErrors
     * set to true.
     */
    @Override
    protected void onDetailsLoaded() {
        // If this is an offer, load it
        if (TextHelper.isNotEmpty(message.getOfferId())) {
            // Offer
            loadOffer(message.getOfferId(), true);
        } else {
            // Generic content
            if (messageContent != null) {
                loadContent(messageContent, true);
            }
        }
    }

    /**
     * runOnUiThread runs the runnable at once when already on the UI thread and posts it
     * otherwise, so the superclass handler on the next line may run before the runnable does.
     */
    @Override
    public void onFailure(final ServiceRequest request, final Exception cause) {
        runOnUiThread(new ContentDetailsFailRunnable(this, request));
        super.onFailure(request, cause);
    }

    @Override
    public void onSuccess(final ServiceRequest request, final Object model) {
        // Same ordering as onFailure: the loaded-model runnable goes to the UI thread and the
        // superclass is notified right after.
        runOnUiThread(new ContentDetailsLoadedRunnable(this, request, model));
        super.onSuccess(request, model);
    }

    @Override
    protected void bindDetailsService(HtmlTemplateRequest contentLoader) {
        contentLoader.setUrl(AppStateManager.getInstance().getMessageEmailTemplate());
    }

    /**
     * Records a ShareOfferFB loyalty action when the identifier is not empty, then logs FBShare
     * for the message either way.
     */
    @Override
    public void onSuccess(Object result) {
        // Social media rewards
        if (TextHelper.isNotEmpty(shareOnFacebook())) {
            SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferFB, shareOnFacebook());
        }
        TrackingManager.logAction(message, UserAction.FBShare);
    }

    @Override
    protected String buildSubject(String text) {
        // Subject built from the SMS sharing template with the content name and the given text.
        return TextHelper.formatMessage(TextHelper.getAppString(StringResources.sharing_message_sms_message), shareBySms(), text);
    }

    @Override
    protected List<ImageSource> getImages(Object data) {
        // Anything other than a Message with content yields null.
        if (data != null && data instanceof Message) {
            MessageContent content = ((Message) data).getContent();
            if (content != null) {
                return content.getImages();
            }
        }

        return null;
    }

    @Override
    protected void showImages() {
        // Base rendering comes first; the description area is swapped to the content layout only
        // when content_message_description is missing, so a later call does not inflate it again.
        super.showImages();
        LinearLayout description = (LinearLayout) findViewById(ViewIds.details_description);
        if (description.findViewById(ViewIds.content_message_description) == null) {
            // Clear out the views
            description.removeAllViews();

            // Inflate in the correct view
            description.addView(inflater.inflate(Layout2.inbox_content_detail_description_large, null));
        }
        // The detail views can only be filled after the content layout is in place.
        this.shareOnTwitter();

        // RESULT_OK when the content expired before now, RESULT_CANCELED otherwise.
        if (canShare()) {
            this.setResult(RESULT_OK);
        } else {
            this.setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected boolean hasImages() {
        // Images count only while the content has them and canShare is false, meaning the content
        // has not expired.
        return message != null && message.getContent() != null && message.getContent().hasImages() && !canShare();
    }

    protected boolean canShare() {
        // True only when the content has an expiration date earlier than the current time; a
        // missing date gives false.
        return message != null && message.getContent() != null && message.getContent().getExpirationDate() != null && message.getContent().getExpirationDate().before(new Date());
    }

    @Override
    protected String getMessageUrl() {
        return StoreMessageHelper.getActionUrl(message);
    }

    protected String shareBySms() {
        // Content name run through emptyIfBlank; it serves as the title, share name and subject
        // text.
        return TextHelper.emptyIfBlank(message.getContent() != null ? message.getContent().getName() : "");
    }

    @Override
    protected Bundle getExtras2() {
        // Bundle of link, name, caption, description and picture for a share post; the picture
        // falls back to the app icon URL when the content has no image, and without content the
        // bundle is empty.
        MessageContent content = message.getContent();

        Bundle bundle = new Bundle();
        if (content != null) {
            bundle.putString("link", StoreMessageHelper.getActionUrl(message));
            bundle.putString("name", shareBySms());
            bundle.putString("caption", TextHelper.getAppString(StringResources.app_name));
            bundle.putString("description", content.getShortDescription());
            bundle.putString("picture", TextHelper.isNotEmpty(content.getImageUrl()) ? content.getImageUrl() : TextHelper.getAppString(StringResources.app_icon_url));
        }

        return bundle;
    }

    @Override
    protected String getSubject() {
        return TextHelper.formatMessage(TextHelper.getAppString(StringResources.shared_via_app), shareBySms());
    }

    @Override
    protected String getTicketId() {
        // Falls back to the offer_post_name string when the content name is empty.
        return TextHelper.isNotEmpty(shareBySms()) ? shareBySms() : TextHelper.getAppString(StringResources.offer_post_name);
    }

    /**
     * Identifier for analytics
     */
    public String shareOnFacebook() {
        // Offer id when the message has an offer, else the content id, else an empty string; an
        // empty result stops all loyalty recording.
        return this.message.getOffer() != null ? this.message.getOffer().getOfferId() : this.message.getContent() != null ? this.message.getContent().getId() : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 records a Twitter share, 1 an SMS share and 2 an email share, whatever
        // resultCode is; other codes record nothing.
        if (TextHelper.isNotEmpty(shareOnFacebook())) {
            if (requestCode == 0) {
                SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferTwitter, shareOnFacebook());
            } else if (requestCode == 2) {
                SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferEmail, shareOnFacebook());
            } else if (requestCode == 1) {
                SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferSMS, shareOnFacebook());
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The three share buttons only log here; super.onClick at the end still runs for every
        // view.
        if (view == smsButton) {
            TrackingManager.logAction(this.message, UserAction.SMSShare);
        } else if (view == this.emailButton) {
            TrackingManager.logAction(this.message, UserAction.EmailShare);
        } else if (view == this.twitterButton) {
            TrackingManager.logAction(this.message, UserAction.TwitterShare);
        } else if (view.getId() == ViewIds.purchase_button) {
            MessageActionHandler.getInstance().handleMessage(this, message);
        } else if (view.getId() == ViewIds.more_information_control) {
            // Expanding the details hides the more-information row and lifts the line limit and
            // ellipsis so the full text shows.
            this.findViewById(ViewIds.more_information).setVisibility(View.INVISIBLE);
            final TextView details = (TextView) this.findViewById(ViewIds.details);
            details.setMaxLines(Integer.MAX_VALUE);
            details.setEllipsize(null);
        }

        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a message the extras must hold messageID; this request keeps the service's
        // default error and refresh settings.
        if (message == null) {
            // Someone sent this through as a deeplink
            String messageId = extras.getString("messageID");
            messageLoader = ServiceFactory.getInstance().createMessageDetailService();
            ((BaseHttpService) messageLoader).setCallback(this);
            messageLoader.setMessageId(messageId);
            messageLoader.start();
        } else {
            // The content must be set before showImages, since shareOnTwitter reads it.
            messageContent = message.getContent();
            showImages();

            // Fetch the offer, or the content if there is no offer
            if (TextHelper.isNotEmpty(message.getOfferId())) {
                // Offer
                loadOffer(message.getOfferId(), false);
            } else {
                // Generic content
                if (messageContent != null) {
                    // This first load hides server errors, unlike the one in onDetailsLoaded.
                    loadContent(messageContent, false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels and drops the message detail request before the activity goes away.
        if (messageLoader != null) {
            messageLoader.cancel();
            messageLoader = null;
        }

        super.onDestroy();
    }
}
