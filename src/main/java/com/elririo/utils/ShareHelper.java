/*
 * Shares a StoreItem to Facebook, Twitter, email or SMS through the ShareHandler flows. The
 * constructor decides which options appear. share sets the item and opens a list dialog, and
 * ShareOptionClickListener passes the tapped row to performShare, which runs the matching flow.
 * The bundle and message builders fill their text from the current item, and each overridden flow
 * logs a tracking action after delegating to the superclass.
 */
package com.elririo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.elririo.model.AccountType;
import com.elririo.model.UserInfo;
import com.elririo.model.store.StoreItem;
import com.elririo.ui.StringResources;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;
import com.elririo.utils.settings.AppStateManager;

/**
 * Provides a dialog for sharing store products with various social networks, email and SMS apps.
 *
 * @see UserInfo
 */
public class ShareHelper extends ShareHandler {

    /**
     * These arrays are static, so every construction overwrites them. The option list of the most
     * recently built ShareHelper then applies to every instance's dialog and to performShare.
     */
    private static int[] shareOptionIds;
    private static String[] shareLabels;

    /**
     * The labels are resolved once, when the class loads, and are not looked up again.
     */
    private static String labelFacebook = TextHelper.getAppString(StringResources.share_on_facebook);
    private static String labelTwitter = TextHelper.getAppString(StringResources.share_on_twitter);
    private static String labelEmail = TextHelper.getAppString(StringResources.share_over_email);
    private static String labelSms = TextHelper.getAppString(StringResources.share_as_sms);

    private StoreItem item;

    public ShareHelper(Context context, StoreItem item) {
        super(context);

        this.item = item;

        UserInfo user = AppStateManager.getInstance().getUserInfo();
        boolean canPostOnFacebook = AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Facebook);

        // include the Facebook option if Facebook is a supported account type or a non-guest user is signed in
        if (canPostOnFacebook || (user != null && !user.isGuest())) {
            shareLabels = new String[]{labelFacebook, labelTwitter, labelEmail, labelSms};
            // Ids stay fixed per target so that a row still finds its action when the Facebook row
            // is dropped: without Facebook, row 0 maps to id 1, which is Twitter.
            shareOptionIds = new int[]{0, 1, 2, 3};
        } else {
            shareLabels = new String[]{labelTwitter, labelEmail, labelSms};
            shareOptionIds = new int[]{1, 2, 3};
        }
    }

    @Override
    protected Bundle buildFacebookBundle() {

        Bundle bundle = new Bundle();
        // Blank names and descriptions become empty strings. The caption falls back to the app
        // name, and the picture falls back to the app icon URL.
        bundle.putString("link", this.getRequestPath());
        bundle.putString("name", TextHelper.emptyIfBlank(item.getName()));
        bundle.putString("caption", TextHelper.isNotBlank(this.item.getStoreName()) ? this.item.getStoreName() : TextHelper.getAppString(StringResources.app_name));
        bundle.putString("description", TextHelper.emptyIfBlank(this.item.getShortDescription()));
        bundle.putString("picture", TextHelper.isNotBlank(this.item.getImageUrl()) ? this.item.getImageUrl() : TextHelper.getAppString(StringResources.app_icon_url));

        return bundle;
    }

    @Override
    protected String buildSmsBody(String template) {
        // The item name and the caller's template are the two arguments to the share_product_sms
        // format.
        return TextHelper.formatMessage(TextHelper.getAppString(StringResources.share_product_sms),
                this.item.getName(), template);
    }

    void performShare(int index) {

        // ensure that the selected option matches implementations below
        switch (shareOptionIds[index]) {
            case 0:
                this.shareToFacebook();
                break;
            case 1:
                this.fetchIfOnline();
                break;
            case 2:
                this.fetchPendingRequest();
                break;
            case 3:
                this.fetchWithDialog();
                break;
        }
    }

    public void setItem(StoreItem item) {
        this.item = item;
    }

    @Override
    public void onSuccess(Object retValue) {
        // The superclass handles the result first, and the action is logged after it returns.
        super.onSuccess(retValue);
        // Every feed success is logged as a Facebook share.
        TrackingManager.logAction(item, UserAction.FBShare);
    }

    @Override
    protected String buildMessageBody(String template) {

        // The user name is applied first, then each placeholder; String.replace swaps every
        // occurrence. A blank item name falls back to the app name.
        String body = MessageShareHelper.applyUserName(template)
                .replace("*|Content_Type|*", this.contentTypeLabel(this.item))
                .replace("*|Share_Title|*", TextHelper.isNotBlank(this.item.getName()) ? this.item.getName() : TextHelper.getAppString(StringResources.app_name))
                .replace("*|Share_Description|*", TextHelper.emptyIfBlank(this.item.getShortDescription()))
                .replace("*|Share_Link|*", this.getRequestPath())
                .replace("*|Download_Link|*", StoreMessageHelper.getBaseShareUrl());

        return body;
    }

    private String contentTypeLabel(StoreItem item) {
        if(item != null) {
            // Type ids 7, 9, 12 and 14 pick the audio, video, gallery and iframe labels. Any other
            // type id, or a null item, gets the default.
            if (item.getTypeId() == 7L) {
                return TextHelper.getAppString(StringResources.content_type_audio);
            } else if (item.getTypeId() == 9L) {
                return TextHelper.getAppString(StringResources.content_type_video);
            } else if (item.getTypeId() == 12L) {
                return TextHelper.getAppString(StringResources.content_type_gallery);
            } else if (item.getTypeId() == 14L) {
                return TextHelper.getAppString(StringResources.content_type_iframe);
            }
        }

        return TextHelper.getAppString(StringResources.default_content_type);
    }

    @Override
    public void fetchWithDialog() {
        super.fetchWithDialog();
        // The SMS action is logged after the superclass flow returns.
        TrackingManager.logAction(item, UserAction.SMSShare);
    }

    public void share(StoreItem storeItem) {

        // A null item is ignored: no dialog opens and the current item is kept.
        if (storeItem != null) {

            this.setItem(storeItem);

            // The rows come from the static shareLabels, so they follow the most recent
            // constructor's choice of options.
            new AlertDialog.Builder(this.context)
                    .setTitle(StringResources.share)
                    .setItems(shareLabels, new ShareOptionClickListener(this))
                    .create()
                    .show();
        }
    }

    @Override
    public void fetchIfOnline() {
        super.fetchIfOnline();
        TrackingManager.logAction(item, UserAction.TwitterShare);
    }

    @Override
    public void fetchPendingRequest() {
        super.fetchPendingRequest();
        TrackingManager.logAction(item, UserAction.EmailShare);
    }

    @Override
    protected String getLabel() {
        return this.item.getName();
    }

    @Override
    protected String getRequestPath() {
        return StoreMessageHelper.getStoreItemUrl(this.item);
    }

    @Override
    protected String getRequestParams() {
        // Email content comes from the app-wide product template held by AppStateManager rather
        // than from the item.
        return AppStateManager.getInstance().getProductEmailTemplate();
    }

    @Override
    protected String getSubject() {
        // The item name fills the shared_via_app format for the email subject.
        return TextHelper.formatMessage(TextHelper.getAppString(StringResources.shared_via_app),
                this.item.getName());
    }
}
