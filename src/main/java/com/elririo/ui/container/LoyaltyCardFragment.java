/*
 * Shows the signed-in member's loyalty card in a ViewFlipper. The front view holds the photo, card
 * image, name, membership items, IDs and barcode; the back is a WebView. onCreateView builds the
 * views only for a non-guest user with a container. onResume binds the card, then either starts a
 * profile lookup when the app was paused or schedules another bind. Lookup results arrive in
 * onSuccess or onFailure, which post LinkRequiredRunnable or HideProgressRunnable2 to the UI
 * thread; onStop cancels a lookup still pending.
 */
package com.elririo.ui.container;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elririo.model.MembershipItem;
import com.elririo.model.UserInfo;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserProfileFetchTask;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Colors;
import com.elririo.ui.Dimensions;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.BorderLoaderImageView;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.ui.view.TextViewWithFont;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.List;

public class LoyaltyCardFragment extends Fragment implements View.OnClickListener,
        ServiceCallback {

    private ViewFlipper flipper;

    /**
     * Package-visible so the listeners, runnables and LoyaltyWebViewClient can show or hide its
     * progress; it stays null until initTitleBar runs.
     */
    TitleBar progressOverlay;

    private View offlineIndicator;

    private View membershipInfoView;

    /**
     * Snapshot taken in onCreateView and checked by LinkRequiredRunnable; bindCard reads its own
     * fresh copy from AppStateManager instead.
     */
    UserInfo userInfo;

    /**
     * The flipper's back page; CardRefreshClickListener loads the help URL into it.
     */
    WebView backWebView;

    private View frontView;

    /**
     * cornerRadius and borderWidth are used only to draw the fallback card bitmap when the user
     * has no background image.
     */
    private final int cornerRadius = 10;

    private final int borderWidth = 4;

    private View splitLineBottom;

    private LinearLayout membershipItemsLayout;

    private TextView customIdText;

    private TextView memberSinceText;

    /**
     * True while the barcode shows at its large size; onClick toggles it after every resize.
     */
    private boolean barcodeEnlarged = false;

    private LoaderImageView barcodeImage;

    private PopupWindow popupWindow;

    /**
     * The profile fetch in flight, or null. It is cancelled before a new lookup starts and in
     * onStop, and both callbacks clear it.
     */
    private UserProfileFetchTask pendingLookup;

    /**
     * Wraps the title bar view and sets the loyalty title. The home button is wired to
     * BackButtonListener and a refresh button to CardRefreshClickListener.
     */
    private void initTitleBar(View titleBar) {
        progressOverlay = new TitleBar(titleBar);
        progressOverlay.setTitle(getResources().getString(
                StringResources.loyalty));
        progressOverlay.setHomeClickListener(new BackButtonListener(this));
        progressOverlay.addOrUpdateButton(getActivity(),
                getString(StringResources.refresh), Drawable2.refresh,
                new CardRefreshClickListener(this), 3,
                false);
    }

    /**
     * The four slide animations are loaded once in loadAnimations; flipCard pairs them by
     * direction.
     */
    private Animation slideLeftIn;

    private Animation slideRightOut;

    private Animation slideRightIn;

    private Animation slideLeftOut;

    /**
     * LoyaltyWebViewClient keeps link navigation inside this view and drives the progress
     * indicator. JavaScript, zoom controls, wide viewport and DOM storage are enabled, and the
     * user agent gets an app version suffix. Unlike ExternalSocialFragment, the cache mode is left
     * at its default.
     */
    private void configureWebView(WebView view) {
        view.setWebViewClient(new LoyaltyWebViewClient(this));

        view.setDownloadListener(new FragmentDownloadListener(this));

        view.getSettings().setJavaScriptEnabled(true);

        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setDomStorageEnabled(true);
        String userAgent = view.getSettings().getUserAgentString();
        userAgent += " ExampleClient/" + SettingsManager.getInstance().getAppVersion();
        view.getSettings().setUserAgentString(userAgent);
        view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * Fills the front of the card from the current AppStateManager user, and does nothing for a
     * null or guest user. It runs from onResume, from the delayed CardRefreshRunnable and after a
     * lookup. Repeated calls are fine because the membership rows are cleared before they are
     * rebuilt.
     */
    final void bindCard() {
        // This local shadows the userInfo field, which keeps the value set in onCreateView.
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        if (userInfo != null && !userInfo.isGuest()) {
            BorderLoaderImageView profileImage = (BorderLoaderImageView) frontView
                    .findViewById(ViewIds.user_image);
            profileImage
                    .setDefaultImageResource(Drawable2.icon_avatar);
            ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
            profileImage.setScaleType(scaleType);
            profileImage.setBorderRatio(2);
            profileImage.setBorderColor(getResources().getColor(
                    Colors.grey_3));

            profileImage.loadImage(userInfo.getProfilePictureURL(), 2);
            BorderLoaderImageView loyaltyImage = (BorderLoaderImageView) frontView
                    .findViewById(ViewIds.loyalty_image);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loyaltyImage
                    .getLayoutParams();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            // The card is the screen width minus the horizontal padding on both sides, and the
            // height keeps a 275:175 ratio. Example: a 1080 px screen with 40 px padding gives
            // width 1000 and height 175*1000/275 = 636. Multiplying before the integer division
            // keeps the precision.
            params.width = displayMetrics.widthPixels
                    - (int) (2 * getActivity().getResources().getDimension(
                            Dimensions.loyalty_image_horizontal_padding));
            params.height = 175 * params.width / 275;
            loyaltyImage.setLayoutParams(params);
            loyaltyImage.setScaleType(ImageView.ScaleType.FIT_XY);
            loyaltyImage.setBorderRatio(0);
            loyaltyImage.setBorderColor(getResources().getColor(Colors.grey_4));
            loyaltyImage.setDefaultImageResource(Drawable2.image_loyalty);
            // With a background image URL the loader fetches it. Otherwise the bundled
            // image_loyalty bitmap is drawn with a grey_4 border 4 wide and corner radius 10. That
            // resource must decode to a BitmapDrawable, or the cast throws.
            if (TextHelper.isNotBlank(userInfo.getBgImage())) {

                loyaltyImage.loadImage(userInfo.getBgImage(), 10);
            } else {
                loyaltyImage.showImage();
                Bitmap bg = BitmapUtils.addRoundedBorder(
                        ((BitmapDrawable) getResources().getDrawable(
                                Drawable2.image_loyalty)).getBitmap(),
                        getResources().getColor(Colors.grey_4), borderWidth,
                        cornerRadius);
                loyaltyImage.setImageBitmap(bg);
            }
            TextView userName = (TextView) frontView
                    .findViewById(ViewIds.user_name);
            userName.setText(userInfo.getName());
            // Old rows are removed first so repeated binds do not stack duplicate membership rows.
            membershipItemsLayout.removeAllViews();
            List<MembershipItem> membershipItems = userInfo
                    .getMembershipItems();
            if (membershipItems != null) {
                for (int i = 0; i < membershipItems.size(); i++) {
                    MembershipItem membershipItem = membershipItems.get(i);
                    TextViewWithFont membershipItemTv = new TextViewWithFont(
                            getActivity());
                    LinearLayout.LayoutParams membershipItemTvParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    membershipItemTvParams.gravity = Gravity.CENTER_VERTICAL;
                    membershipItemTv.setLayoutParams(membershipItemTvParams);
                    // Padding is 22 dp on the left and 9 dp at the bottom, converted with dpToPx.
                    // setTextSize(17) is in scaled pixels. Each row reads "displayName: value",
                    // for example "Tier: Gold".
                    membershipItemTv.setPadding(dpToPx(22), 0, 0, dpToPx(9));
                    membershipItemTv.setTextColor(getResources().getColor(
                            Colors.text_secondary));
                    membershipItemTv.setTextSize(17);
                    membershipItemTv.setText(membershipItem.getDisplayName()
                            + ": " + membershipItem.getValue());
                    membershipItemsLayout.addView(membershipItemTv);
                }
            }

            // formatMessage fills the customer_id_param string with the member ID. The
            // member_since string gets the date from DateFormatter.formatDate with argument 2.
            customIdText.setText(TextHelper.formatMessage(
                    getString(StringResources.customer_id_param),
                    new Object[] { userInfo.getMemberID() }));

            memberSinceText.setText(TextHelper.formatMessage(
                    getString(StringResources.member_since),
                    new Object[] { DateFormatter.formatDate(2,
                            userInfo.getMemberSince()) }));
            barcodeImage = (LoaderImageView) frontView
                    .findViewById(ViewIds.barcode);
            // Tapping the barcode reaches this fragment's onClick, which switches it between its
            // two sizes.
            barcodeImage.setOnClickListener(this);

            barcodeImage.loadImage(userInfo.getBarcodeImage(), 0);

            updateOfflineIndicator();
        }
    }

    /**
     * Shows the indicator only when AppStateManager reports no network. It does nothing if the
     * layout lacks the view.
     */
    private void updateOfflineIndicator() {
        if (offlineIndicator != null) {
            offlineIndicator.setVisibility(AppStateManager.getInstance()
                    .isNetworkAvailable() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called from onClick before barcodeEnlarged flips, so it reads the old state. Enlarging (old
     * false) hides the split line and membership items; shrinking (old true) shows them again.
     */
    private void updateMembershipVisibility() {
        int visibility = barcodeEnlarged ? View.VISIBLE : View.GONE;
        splitLineBottom.setVisibility(visibility);
        membershipItemsLayout.setVisibility(visibility);
    }

    private void loadAnimations() {
        slideLeftIn = AnimationUtils.loadAnimation(getActivity(),
                AnimationResources.slide_left_in);
        slideRightOut = AnimationUtils.loadAnimation(getActivity(),
                AnimationResources.slide_right_out);
        slideRightIn = AnimationUtils.loadAnimation(getActivity(),
                AnimationResources.slide_right_in);
        slideLeftOut = AnimationUtils.loadAnimation(getActivity(),
                AnimationResources.slide_left_out);
    }

    /**
     * Shows progress and cancels any earlier lookup, so only the newest task reports to this
     * fragment. It then creates a fresh UserProfileFetchTask with this fragment as its callback
     * and starts it.
     */
    final void startLoyaltyLookup() {
        progressOverlay.showProgress();
        if (pendingLookup != null) {
            pendingLookup.cancel();
        }
        // The factory's task must also be a BaseHttpService, since setCallback is reached through
        // that cast.
        pendingLookup = ServiceFactory.getInstance()
                .createUserProfileFetchTask();
        ((BaseHttpService) pendingLookup).setCallback(this);

        pendingLookup.start();
    }

    /**
     * Converts with the current display density and truncates toward zero. For example, 22 dp at
     * density 1.5 gives 33 px, and 9 dp at 1.5 gives 13.5, stored as 13.
     */
    protected int dpToPx(int dp) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * When isShowingBack() is false it pairs slide-left-in with slide-right-out; otherwise it uses
     * the mirror pair. showNext advances to the following child and wraps after the last one.
     */
    public void flipCard() {
        Animation in = null;
        Animation out = null;

        if (!isShowingBack()) {
            in = slideLeftIn;
            out = slideRightOut;
        } else {
            in = slideRightIn;
            out = slideLeftOut;
        }

        flipper.setInAnimation(in);
        flipper.setOutAnimation(out);

        flipper.showNext();
    }

    /**
     * Clearing pendingLookup tells onStop there is nothing to cancel. Hiding the progress is
     * posted through runOnUiThread rather than done directly in the callback.
     */
    @Override
    public void onFailure(ServiceRequest request, Exception ex) {
        pendingLookup = null;
        getActivity().runOnUiThread(new HideProgressRunnable2(this));
    }

    /**
     * The returned data is not read here. LinkRequiredRunnable decides what to show from the
     * userInfo field.
     */
    @Override
    public void onSuccess(ServiceRequest request, Object data) {

        pendingLookup = null;

        getActivity().runOnUiThread(new LinkRequiredRunnable(this));
    }

    /**
     * True exactly when the flipper's current child is frontView. flipCard and the title bar
     * listeners branch on this.
     */
    public boolean isShowingBack() {
        return flipper.getCurrentView() == frontView;
    }

    /**
     * Only the barcode is handled. The new size is the opposite of the current barcodeEnlarged
     * state, and the flag is flipped last so the next tap takes the other branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.barcode) {
            ViewGroup.LayoutParams params = barcodeImage.getLayoutParams();
            if (barcodeEnlarged) {
                params.width = (int) getResources().getDimension(
                        Dimensions.loyalty_code_image_width);
                params.height = (int) getResources().getDimension(
                        Dimensions.loyalty_code_image_height);
            } else {
                params.width = (int) getResources().getDimension(
                        Dimensions.loyalty_code_image_width_large);
                params.height = (int) getResources().getDimension(
                        Dimensions.loyalty_code_image_height_large);
            }
            updateMembershipVisibility();
            barcodeImage.setLayoutParams(params);
            barcodeEnlarged = !barcodeEnlarged;
        }
    }

    /**
     * Returns null when there is no container or the user is missing or a guest. In that case
     * every view field stays null, which onResume detects through flipper == null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container != null) {
            userInfo = AppStateManager.getInstance().getUserInfo();
            if (userInfo != null && !userInfo.isGuest()) {
                View view = inflater.inflate(Layout2.fragment_loyalty_card,
                        container, false);
                flipper = (ViewFlipper) view.findViewById(ViewIds.flipper);
                frontView = view.findViewById(ViewIds.loyaltycard_front);
                backWebView = (WebView) view
                        .findViewById(ViewIds.loyaltycard_back);
                configureWebView(backWebView);

                loadAnimations();

                View titleBar = view.findViewById(ViewIds.unify_title_bar);
                initTitleBar(titleBar);

                memberSinceText = (TextView) view
                        .findViewById(ViewIds.member_since);
                customIdText = (TextView) view.findViewById(ViewIds.custom_ID);
                splitLineBottom = view.findViewById(ViewIds.split_line_bottom);
                membershipInfoView = view
                        .findViewById(ViewIds.membership_info);
                offlineIndicator = view.findViewById(ViewIds.offline_indicator);

                // The membership rows container is looked up inside frontView, the page bindCard
                // fills.
                membershipItemsLayout = (LinearLayout) frontView
                        .findViewById(ViewIds.membership_items);
                return view;
            }
        }

        return null;
    }

    /**
     * Dismisses the popup if it is showing before the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null flipper means onCreateView built no card, so nothing is bound or fetched.
        if (flipper == null) {
            return;
        }

        bindCard();

        // When AppStateManager marks the app as paused, a lookup starts and the flag is cleared,
        // so only the first resume after a pause fetches. Otherwise a second bind is posted on the
        // flipper 500 ms later.
        if (AppStateManager.getInstance().isPaused()) {
            startLoyaltyLookup();
            AppStateManager.getInstance().setPaused(false);
        } else {
            flipper.postDelayed(new CardRefreshRunnable(this), 500L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels an unfinished lookup and clears it. The progress shown by startLoyaltyLookup is
        // hidden here because neither callback runnable will be posted for it.
        if (pendingLookup != null) {
            pendingLookup.cancel();
            pendingLookup = null;
            progressOverlay.hideProgress();
        }
    }
}
