/*
 * Builds the account screen once in onCreate from the skin's section configuration and keeps the
 * shipping, billing, validate, Facebook-link and sign-out rows it creates for later updates. When
 * the base activity reports its steps done, the screen fills the header and rows from the user
 * stored in AppStateManager. It then starts the profile, address and payment requests, whose
 * callbacks are separate listener classes. Row clicks go either to onClick, which dispatches on
 * the row's AlertActivityDef tag, or to dedicated listeners. Each request stays in a field so it
 * can be cancelled before a restart and in onDestroy.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.UserInfo;
import com.elririo.model.shop.Address;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.BorderLoaderImageView;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AccountSection;
import com.elririo.utils.settings.AlertActivityDef;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.List;

/**
 * The account tab (tag 12): the user's header, the rows of the skin's account sections, build info
 * and sign out. Rows of a type this screen does not open are left out.
 */
public class AccountActivity extends BaseAlertFragmentActivity implements View.OnClickListener, FBActionCallback {

    TitleBar titleBar;
    /**
     * Stays null when no section has a Billing row; every use checks for null, and reloadAccount
     * then starts no payment request.
     */
    View billingView;
    /**
     * Null unless a Shipping row exists; in that case no address request is started and refresh
     * leaves the address text alone.
     */
    View shippingView;
    /**
     * Set only by a Validate row; while null, updateRowsVisibility has no validate row to toggle.
     */
    private View validateView;
    /**
     * Set only by a LinkFacebook row; unlike the other rows it has no tag and its button, not the
     * row, takes clicks.
     */
    private View linkFacebookView;
    /**
     * Compared by identity in onClick, since the sign-out row carries no AlertActivityDef tag.
     */
    private View signOutView;
    /**
     * Each request field holds the latest request of its kind so reloadAccount and onDestroy can
     * cancel it.
     */
    private ServiceRequest accountRequest;
    private ServiceRequest shippingRequest;
    private ServiceRequest billingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layout2.account);
        titleBar = new TitleBar(findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle(TextHelper.getAppString(StringResources.account));
        titleBar.setHomeClickListener(new AccountBackClickListener(this));
        titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.refresh), Drawable2.refresh,
                new AccountActivityClickListener(this), 3, false);
        // The row fields stay null until buildPage runs, and every later update skips a row that
        // is null.
        buildPage();
    }

    @Override
    protected void onAllStepsDone() {
        // With no stored user the header and rows are left as built, yet the account fetch below
        // still runs.
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // showUpgradeSession reads the user again without a null check, so it relies on this
            // check having passed.
            showUpgradeSession();
            updateRowsVisibility(userInfo.isVerified());
            refresh();
        }
        // false lets the requests use cached data; onActivityResult and a successful Facebook link
        // pass true.
        reloadAccount(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: payment methods (AccountCheckoutClickListener), 1: addresses.
        if (requestCode == 2 || requestCode == 1) {
            // Coming back from the address or payment screens forces fresh data whatever the
            // result code was.
            reloadAccount(true);
        }
    }

    @Override
    public void onBackPressed() {
        // For tab hosted activity, if it is first page, go to controller activity
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0 && getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Bundle createUpgradeArgs() {
        Bundle args = new Bundle();
        // Hands the account title to the reader of createUpgradeArgs under the key "title bar
        // title".
        args.putString("title bar title", TextHelper.getAppString(StringResources.account));
        return args;
    }

    /**
     * Shows the signed-in user in the header; the link row only while Facebook is not linked.
     */
    void showUpgradeSession() {
        // Expects a stored user; onAllStepsDone only calls this after checking that one exists.
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        ((TextView) findViewById(ViewIds.user_name)).setText(userInfo.getName());
        ((TextView) findViewById(ViewIds.email_text)).setText(userInfo.getEmail());
        BorderLoaderImageView image = (BorderLoaderImageView) findViewById(ViewIds.user_image);
        // The default image is set first so that a blank picture URL leaves the placeholder
        // showing.
        image.setDefaultImageResource(Drawable2.icon_avatar);
        if (TextHelper.isNotBlank(userInfo.getPictureUrl())) {
            image.loadImage(userInfo.getPictureUrl(), 0);
        }
        // Exists only when the skin configured a LinkFacebook row.
        if (linkFacebookView != null) {
            linkFacebookView.setVisibility(userInfo.isFacebookLinked() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fetches the profile, the addresses and the payment methods; force skips the cache.
     */
    void reloadAccount(boolean force) {
        // The previous profile request is cancelled before being replaced, so the field never
        // loses track of a running one.
        if (accountRequest != null) {
            accountRequest.cancel();
        }
        accountRequest = ServiceFactory.getInstance().createUserProfileFetchTask();
        accountRequest.setCallback(new AccountCallback(this));
        accountRequest.setForceRefresh(force);
        accountRequest.start();

        // Address and payment requests run only when their rows exist, while the profile request
        // always runs.
        if (shippingView != null) {
            if (shippingRequest != null) {
                shippingRequest.cancel();
            }
            shippingRequest = ServiceFactory.getInstance().createGetAllAddressService();
            shippingRequest.setCallback(new AccountStateCallback(this));
            shippingRequest.setForceRefresh(force);
            shippingRequest.start();
        }
        if (billingView != null) {
            if (billingRequest != null) {
                billingRequest.cancel();
            }
            billingRequest = ServiceFactory.getInstance().createListPaymentMethodService();
            billingRequest.setCallback(new AccountResultListener(this));
            billingRequest.setForceRefresh(force);
            billingRequest.start();
        }
    }

    /**
     * Shows the stored default address and payment method.
     */
    void refresh() {
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Shows the default address's full name, or the no_address text when there is none.
        if (shippingView != null) {
            Address address = userInfo.getDefaultAddress();
            setOverflowText(shippingView, address != null ? address.getFullName() : TextHelper.getAppString(StringResources.no_address));
        }
        updateBillingItem();
    }

    void updateBillingItem() {
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        if (billingView != null && userInfo != null) {
            PaymentMethod method = userInfo.getDefaultPaymentMethod();
            // With no default payment method the row's extra text is emptied rather than left
            // stale.
            setOverflowText(billingView, method != null ? method.getLabel() : "");
        }
    }

    /**
     * An unverified user gets the validate row; addresses and payment methods need a verified one.
     */
    void updateRowsVisibility(boolean verified) {
        // Example: with verified false the validate row shows and the address and payment rows
        // hide; with true it is the reverse.
        if (validateView != null) {
            validateView.setVisibility(verified ? View.GONE : View.VISIBLE);
        }
        if (billingView != null) {
            billingView.setVisibility(verified ? View.VISIBLE : View.GONE);
        }
        if (shippingView != null) {
            shippingView.setVisibility(verified ? View.VISIBLE : View.GONE);
        }
    }

    private void buildPage() {
        ViewGroup page = (ViewGroup) findViewById(ViewIds.account_page);
        LayoutInflater inflater = getLayoutInflater();
        page.addView(inflater.inflate(Layout2.account_header, page, false));

        List<AccountSection> sections = AlertSkinConfig.getInstance().getAccountSections();
        // With no sections configured, the page still gets the header, the sign-out row and the
        // build info.
        if (sections != null) {
            for (AccountSection section : sections) {
                // A section whose row list is null is skipped whole, separator and title included;
                // an empty list still adds a titled, empty section.
                if (section.getRows() == null) {
                    continue;
                }
                page.addView(inflater.inflate(Layout2.account_major_separator, page, false));
                View sectionView = inflater.inflate(Layout2.account_section, page, false);
                TextView header = (TextView) sectionView.findViewById(ViewIds.account_header_text);
                // isUntitled is true when the section has neither a title nor a title key.
                if (section.isUntitled()) {
                    header.setVisibility(View.GONE);
                } else {
                    header.setText(section.getLocalizedTitle());
                }
                ViewGroup group = (ViewGroup) sectionView.findViewById(ViewIds.account_group);
                for (AlertActivityDef row : section.getRows()) {
                    addSectionRow(inflater, group, row);
                }
                page.addView(sectionView);
            }
        }

        // Sign-out and build info always come last, after every configured section.
        page.addView(inflater.inflate(Layout2.account_major_separator, page, false));
        signOutView = addRow(inflater, page, TextHelper.getAppString(StringResources.sign_out), this);

        TextView buildInfo = (TextView) inflater.inflate(Layout2.account_build_info, page, false);
        buildInfo.setText(TextHelper.getAppString(StringResources.version) + " " + SettingsManager.getInstance().getAppVersion());
        // onClick tells the build info apart by its view id rather than by a tag.
        buildInfo.setOnClickListener(this);
        page.addView(buildInfo);
    }

    private void addSectionRow(LayoutInflater inflater, ViewGroup group, AlertActivityDef def) {
        String name = def.getLocalizedName();
        View row = null;
        // Rows given this activity as listener must be EditProfile, Linking, Shipping or carry a
        // class name, because those are the only cases onClick can open.
        switch (def.getControllerType()) {
            case EditProfile:
            case Linking:
                row = addRow(inflater, group, name, this);
                break;
            case Shipping:
                row = addRow(inflater, group, name, this);
                shippingView = row;
                break;
            case Billing:
                row = addRow(inflater, group, name, new AccountCheckoutClickListener(this));
                billingView = row;
                break;
            case Settings:
                // The settings row appears only when SettingsActivity.showNextStep() is true or
                // diagnostic logging is on; otherwise row stays null and nothing is added.
                if (SettingsActivity.showNextStep() || SettingsManager.getInstance().isDiagnosticLogEnabled()) {
                    row = addRow(inflater, group, name, new AccountSettingsClickListener(this));
                }
                break;
            case Feedback:
                row = addRow(inflater, group, name, new AccountFeedbackClickListener(this));
                break;
            case Invite:
                row = addRow(inflater, group, name, new AccountInviteClickListener(this));
                break;
            case Loyalty:
                row = addRow(inflater, group, name, new AccountLoyaltyOnClickListener(this));
                break;
            case Validate:
                row = addRow(inflater, group, name, new AccountValidateListener(this));
                validateView = row;
                break;
            case Archive:
                row = addRow(inflater, group, name, new ArchiveOpenClickListener(this));
                break;
            case Recycled:
                row = addRow(inflater, group, name, new AccountRecycledInboxClickListener(this));
                break;
            case QRScanner:
                row = addRow(inflater, group, name, new CameraScanClickListener(this));
                break;
            case WebView:
            case WebViewWithAuth:
                // Both web types pass the row name and the configured URL to the same listener.
                row = addRow(inflater, group, name, new AccountLinkClickListener(this, name, def.getUrl()));
                break;
            case LinkFacebook:
                // Uses its own layout and sets the listener on its link_facebook button; row stays
                // null, so this view gets no tag.
                linkFacebookView = inflater.inflate(Layout2.account_link_facebook_item, group, false);
                ((TextView) linkFacebookView.findViewById(ViewIds.account_primary_text)).setText(name);
                linkFacebookView.findViewById(ViewIds.link_facebook).setOnClickListener(new FacebookLinkClickListener(this));
                group.addView(linkFacebookView);
                break;
            default:
                // A configured class opens that activity.
                if (TextHelper.isNotBlank(def.getClassName())) {
                    row = addRow(inflater, group, name, this);
                }
                // An unknown type without a class name leaves row null, so nothing is added or
                // tagged.
                break;
        }
        // The tag carries the definition that onClick reads back to choose the screen.
        if (row != null) {
            row.setTag(def);
        }
    }

    private View addRow(LayoutInflater inflater, ViewGroup group, String title, View.OnClickListener listener) {
        // Inflated with attachToRoot false and then added by hand, so the row itself is returned
        // for the caller to keep.
        View row = inflater.inflate(Layout2.account_item, group, false);
        ((TextView) row.findViewById(ViewIds.account_primary_text)).setText(title);
        row.setOnClickListener(listener);
        group.addView(row);
        return row;
    }

    private void setOverflowText(View row, String text) {
        ((TextView) row.findViewById(ViewIds.account_overflow_item_text)).setText(text);
    }

    @Override
    public void onClick(View v) {
        // Sign-out is checked first by identity because its row has no tag for the dispatch below.
        if (v == signOutView) {
            // The dialog cannot be cancelled by the user; it is handed to AccountLogoutThread
            // together with this activity.
            ProgressDialog dialog = ProgressDialog.show(this, "", TextHelper.getAppString(StringResources.please_wait), true, false);
            new AccountLogoutThread(this, dialog).start();
            return;
        }
        // A tap on build info opens the tracking log only while debug action logging is enabled;
        // otherwise it does nothing.
        if (v.getId() == ViewIds.build_info) {
            if (SettingsManager.getInstance().isDebugActionLogEnabled()) {
                startActivity(new Intent(this, ViewTrackingLogActivity.class));
            }
            return;
        }
        // Every other view that reaches here was tagged with its AlertActivityDef by
        // addSectionRow.
        AlertActivityDef def = (AlertActivityDef) v.getTag();
        Intent intent = new Intent();
        switch (def.getControllerType()) {
            case EditProfile:
                intent.setClass(this, EditAccountActivity.class);
                startActivity(intent);
                break;
            case Linking:
                intent.setClass(this, LinkAccountActivity.class);
                startActivity(intent);
                break;
            case Shipping:
                intent.setClass(this, CheckoutInfoSelectActivity.class);
                // Request code 1 matches the address branch of onActivityResult, which forces a
                // reload on return.
                intent.putExtra("PICK_TYPE", 0);
                startActivityForResult(intent, 1);
                break;
            default:
                // Only default-case rows with a non-blank class name get this listener, so a class
                // name is present here.
                intent.setClassName(this, def.getClassName());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(Object values) {
        // After linking, the profile, address and payment data are fetched again with the cache
        // skipped.
        Toast.makeText(this, TextHelper.getAppString(StringResources.link_facebook_success), Toast.LENGTH_SHORT).show();
        reloadAccount(true);
    }

    @Override
    public void onFailure(Exception error) {
        // A failed link only shows the toast; nothing is reloaded.
        Toast.makeText(this, TextHelper.getAppString(StringResources.link_facebook_failure), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // All outstanding requests are cancelled before the activity is torn down.
        if (accountRequest != null) {
            accountRequest.cancel();
        }
        if (shippingRequest != null) {
            shippingRequest.cancel();
        }
        if (billingRequest != null) {
            billingRequest.cancel();
        }
        super.onDestroy();
    }
}
