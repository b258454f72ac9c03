/*
 * Lets the user invite friends by a feed post, email or SMS; the friend-selection entry is hidden
 * in onCreate. The email path fetches an HTML template through a service request with this
 * activity as callback, and the task-based onSuccess and onFailure pass the outcome to runnables
 * on the UI thread. The SMS path resolves a server URL with its own callback, which receives the
 * prepared sms: intent and message. The feed and session helpers also get this activity as
 * callback, and the one-argument onSuccess either opens SelectFriendsActivity or records a share.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

public class InviteFriendsActivity extends BaseAlertActivity implements View.OnClickListener, ServiceCallback,
    FBActionCallback {

    /**
     * The template request in flight; cleared in both outcomes of the task callbacks.
     */
    HtmlTemplateRequest friendsRequest;

    /**
     * Shared by the email and SMS paths, so it holds whichever dialog was shown last.
     */
    ProgressDialog progressDialog;

    private TitleBar titleBar;

    /**
     * Bails out with a toast when offline; otherwise it hands the link, name, caption, description
     * and picture to the feed helper.
     */
    private void postToWall() {
        if (!AppStateManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("link", StoreMessageHelper.getBaseShareUrl());
        params.putString("name", TextHelper.getAppString(StringResources.invite_fb_title));
        params.putString("caption", TextHelper.getAppString(StringResources.invite_fb_caption));
        params.putString("description", TextHelper.getAppString(StringResources.invite_fb_description));
        params.putString("picture", TextHelper.getAppString(StringResources.app_icon_url));
        FBActionHelper.startFeed(this, params, this);
    }

    /**
     * Personalizes the template text, then replaces every *|Download_Link|* placeholder with the
     * share URL. For example, "Get it: *|Download_Link|*" becomes "Get it: " followed by the URL.
     * The compose screen opens with action 0 under request code 0.
     */
    void shareByEmail(String body) {
        TrackingManager.track(UserAction.EmailShare);
        body = MessageShareHelper.personalizeText(body);
        String downloadLink = StoreMessageHelper.getBaseShareUrl();
        body = body.replace("*|Download_Link|*", downloadLink);

        Intent intent = new Intent(this, PersonalMessageActivity.class);
        intent.putExtra("action", 0);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, TextHelper.getAppString(StringResources.join_app));
        startActivityForResult(intent, 0);
    }

    private void inviteFacebookFriends() {
        if (!AppStateManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
            return;
        }
        FBActionHelper.startCheckSession(this, false, this);
    }

    private void loadContacts() {
        // A cached template starts without a dialog. Otherwise a cancelable progress dialog with
        // its cancel listener is shown before the request starts.
        friendsRequest = ServiceFactory.getInstance().createHtmlTemplate();
        ((BaseHttpService) friendsRequest).setCallback(this);
        friendsRequest.setUrl(AppStateManager.getInstance().getInviteEmailTemplate());
        if (friendsRequest.isCached()) {
            friendsRequest.start();
        } else {
            progressDialog = ProgressDialog.show(this, "", TextHelper.getAppString(StringResources.loading_content), true, true);
            progressDialog.setOnCancelListener(new InviteFriendsCancelListener(this));
            friendsRequest.start();
        }
    }

    /**
     * Builds the app URL from the deep-link prefix and asks the server to resolve it. The callback
     * gets the sms: intent and the message text, and the dialog's cancel listener gets the
     * request.
     */
    private void sendSmsInvite() {
        String message = TextHelper.getAppString(StringResources.invite_friends_sms_message);
        String url = StoreMessageHelper.buildAppUrl(SettingsManager.getInstance().getDeepLinkPrefix());
        Intent sendSmsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        ServerUrlRequest urlRequest = ServiceFactory.getInstance().createServerUrlRequest();
        progressDialog = ProgressDialog.show(this, "", TextHelper.getAppString(StringResources.loading), true, true);
        progressDialog.setOnCancelListener(new InviteFriendsCancelCallbackListener(this, urlRequest));
        urlRequest.setUrl(url);
        ((BaseHttpService) urlRequest).setCallback(new InviteFriendsSmsCallback(this, sendSmsIntent, message));
        urlRequest.start();
    }

    @Override
    public void onFailure(ServiceRequest task, Exception error) {
        // Only template tasks are handled; other task failures are ignored.
        if (task instanceof HtmlTemplateRequest) {
            friendsRequest = null;
            runOnUiThread(new InviteFriendsFailToastRunnable(this));
        }
    }

    @Override
    public void onFailure(Exception error) {
    }

    @Override
    public void onSuccess(ServiceRequest task, Object result) {
        if (task instanceof HtmlTemplateRequest) {
            friendsRequest = null;
            runOnUiThread(new InviteFriendsResultRunnable(this, result));
        }
    }

    @Override
    public void onSuccess(Object result) {
        // A null result opens SelectFriendsActivity; any other result only records a feed share.
        if (result == null) {
            Intent intent = new Intent(this, SelectFriendsActivity.class);
            startActivity(intent);
        } else {
            TrackingManager.track(UserAction.FBShare);
        }
    }

    @Override
    public void onClick(View v) {
        // The select_friends branch stays reachable in code, although onCreate hides that view and
        // never gives it this listener.
        int id = v.getId();
        if (id == ViewIds.post_to_wall) {
            postToWall();
        } else if (id == ViewIds.select_friends) {
            inviteFacebookFriends();
        } else if (id == ViewIds.email) {
            loadContacts();
        } else if (id == ViewIds.sms) {
            TrackingManager.track(UserAction.SMSShare);
            sendSmsInvite();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView and the title layout set after it,
        // as Android requires.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.invite_friends);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View titleBarView = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(titleBarView);
        titleBar.setTitle(TextHelper.getAppString(StringResources.invite_friends));
        titleBar.setHomeClickListener(new InviteFinishClickListener(this));
        findViewById(ViewIds.post_to_wall).setOnClickListener(this);
        findViewById(ViewIds.select_friends).setVisibility(View.GONE);
        findViewById(ViewIds.select_friends_separator).setVisibility(View.GONE);
        findViewById(ViewIds.email).setOnClickListener(this);
        findViewById(ViewIds.sms).setOnClickListener(this);
    }

}
