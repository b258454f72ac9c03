/*
 * Shows the social sections as a tab strip above stacked content views, one view per section
 * definition. On the first resume it either shows the login panel, when Facebook is not logged in,
 * or checks the session: loaded categories build the tabs at once, otherwise a CategoriesRequest
 * runs and its SocialLoadListener later hides the loading layout and builds them or replays a
 * deferred bundle. Section definitions come from the socialDef entry of the arguments or a data
 * bundle through restoreSelection, which must set alertDefs before buildTabs reads them. A tab
 * click changes currentType, the visible content view and the tab styles together. contentViews
 * and tabViews share the same keys and are cleared and refilled on each rebuild.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.SocialLoyaltyActionResult;
import com.elririo.model.UserInfo;
import com.elririo.services.BaseHttpService;
import com.elririo.services.CategoriesRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.SocialActivity;
import com.elririo.ui.view.MarkerInterface;
import com.elririo.ui.view.NewsView;
import com.elririo.ui.view.SocialPageView;
import com.elririo.utils.ActivityResultHandler;
import com.elririo.utils.BusyIndicator;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.RequestQueue;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.ActionItemType;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AlertActivityDef;
import com.elririo.utils.settings.AlertControllerType;
import com.elririo.utils.settings.AlertSocialNetworkDef;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.LoyaltyActionListener;
import com.facebook.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FB tab fragment. It will check FB login and display loading page until categories being downloaded.
 * Will display tabs and content views for each section in FB tab.
 */
public class SocialTabFragment extends FlaggedFragment implements View.OnClickListener, BusyIndicator, LoyaltyActionListener, FBActionCallback {

    /**
     * Created in onCreate; every onActivityResult passes through it before the share handling
     * runs.
     */
    private ActivityResultHandler fbHelper;
    private LinearLayout tabLayout;
    private FrameLayout contentLayout;
    /**
     * Keyed by controller type, so two sections of the same type leave only the later view in the
     * map, although both are added to the layout.
     */
    private Map<AlertControllerType, SocialPageView> contentViews = new HashMap<AlertControllerType, SocialPageView>();
    private Map<AlertControllerType, View> tabViews = new HashMap<AlertControllerType, View>();
    /**
     * The tab marked selected; set by buildTabs when there are two or more tabs, and by
     * restoreSelection and onClick.
     */
    private View selectedTabView;

    /**
     * Arguments captured in onCreate; may be null, and are replayed by onStart and the first
     * onResume.
     */
    private Bundle initialArgs;

    /**
     * Sections taken from the socialDef bundle entry; buildTabs needs this non-null.
     */
    private List<AlertActivityDef> alertDefs;
    /**
     * Starts as Unknown and becomes the first built section's type; refreshContent, tab logging
     * and tab switching read it.
     */
    private AlertControllerType currentType = AlertControllerType.Unknown;
    /**
     * Cleared by the first onResume or by an applied onDataLoaded, so the first-resume setup runs
     * at most once.
     */
    private boolean firstResume = true;
    private boolean loading = false;
    /**
     * Bundle from onDataLoaded held until categories have loaded; ShowSocialContentRunnable
     * replays and clears it.
     */
    Bundle pendingState = null;

    private View createTabView(String name) {
        TextView tv = (TextView) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(Layout2.social_sub_tab, null);
        // Width 0 with weight 1 gives every tab an equal share of the strip, e.g. three tabs each
        // take a third.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        tv.setLayoutParams(layoutParams);
        tv.setText(name);
        return tv;
    }

    private void updateContentVisibility(AlertControllerType type) {

        // Shows only the content view for type and hides the rest; tab views are made visible here
        // but never hidden.
        for (AlertControllerType t : contentViews.keySet()) {
            if (t.equals(type)) {
                contentViews.get(t).setVisibility(View.VISIBLE);
                tabViews.get(t).setVisibility(View.VISIBLE);
            } else {
                contentViews.get(t).setVisibility(View.GONE);
            }
        }
    }

    private void updateTabStyles(AlertControllerType type) {

        // The selected tab gets selected_toggle with white text and all others default_toggle with
        // black text; each tab view must be a TextView, as createTabView makes it.
        for (AlertControllerType t : tabViews.keySet()) {

            if (t.equals(type)) {
                tabViews.get(t).setBackgroundResource(Drawable2.selected_toggle);
                ((TextView) tabViews.get(t)).setTextColor(Color.WHITE);
            } else {
                tabViews.get(t).setBackgroundResource(Drawable2.default_toggle);
                ((TextView) tabViews.get(t)).setTextColor(Color.BLACK);
            }
        }
    }

    /*
     * This include social login and check session
     */
    private void updateLoginLayout() {
        // When logged out, the non-social layout shows with the login button wired to onClick and
        // the loading view hidden; otherwise the login panel is hidden and unwired and content
        // loading goes on.
        View view = getView().findViewById(ViewIds.login_layout);

        if (isSocialEnabled() && !isFacebookLoggedIn()) {
            getView().findViewById(ViewIds.non_social_layout).setVisibility(View.VISIBLE);
            getView().findViewById(ViewIds.empty_view).setVisibility(View.GONE);

            if (view != null) {
                view.setVisibility(View.VISIBLE);

                if (view.findViewById(ViewIds.login) != null) {
                    view.findViewById(ViewIds.login).setOnClickListener(this);
                }
            }
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);

                if (view.findViewById(ViewIds.login) != null) {
                    view.findViewById(ViewIds.login).setOnClickListener(null);
                }
            }

            checkSocialSession();
        }
    }

    private void checkSocialSession() {
        // Categories already loaded means tabs can be built now; otherwise the loading view shows
        // while a new request runs.
        if (AppStateManager.getInstance().isCategoriesLoaded()) {
            getView().findViewById(ViewIds.non_social_layout).setVisibility(View.GONE);
            initViews();
        } else {
            getView().findViewById(ViewIds.empty_view).setVisibility(View.VISIBLE);
            CategoriesRequest request = ServiceFactory.getInstance().createCategoriesRequest();
            ((BaseHttpService) request).setCallback(new SocialLoadListener(this));
            RequestQueue.getInstance().cancel(request);
            request.start();
        }
    }

    final void initViews() {
        contentLayout = (FrameLayout) getView().findViewById(ViewIds.social_content_layout);
        tabLayout = (LinearLayout) getView().findViewById(ViewIds.tab_layout);
        // Both layouts and both maps are emptied before rebuilding, so repeated calls after login
        // or a reload do not duplicate tabs.
        contentLayout.removeAllViews();
        tabLayout.removeAllViews();
        contentViews.clear();
        tabViews.clear();
        buildTabs();
    }

    private void buildTabs() {

        // alertDefs must be non-null here; an empty list builds nothing and leaves no tabs.
        if (alertDefs.size() > 0) {
            boolean first = true;
            for (int ix = 0; ix < alertDefs.size(); ix++) {
                AlertActivityDef def = alertDefs.get(ix);
                String name = def.getNameResource();
                AlertControllerType type = def.getControllerType();
                SocialPageView view = ControllerViewFactory.createView(getActivity(), type);
                if (view != null) {
                    contentLayout.addView(view);
                    contentViews.put(type, view);
                    View tabView = createTabView(TextHelper.capitalize(name));
                    tabView.setTag(type);
                    tabLayout.addView(tabView);
                    tabViews.put(type, tabView);
                    tabView.setOnClickListener(this);
                    // The first section that yields a view becomes current, e.g. with Unknown then
                    // News as the first two defs, News is selected.
                    if (first) {
                        currentType = type;
                        first = false;
                    }
                    // hand the social activity's container view to pages that use it
                    if (getActivity() instanceof SocialActivity && view instanceof MarkerInterface) {
                        view.setSocialContainerView(((SocialActivity) getActivity()).getContainer());
                    }
                }
            }
        }

        // With exactly one view the tab strip is hidden and that view stays visible as added; with
        // two or more, only the current view shows and its tab is marked selected.
        if (contentViews.size() != 0) {
            if (contentViews.size() == 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                updateContentVisibility(currentType);
                updateTabStyles(currentType);
                selectedTabView = tabViews.get(currentType);
                selectedTabView.setSelected(true);
            }
        }
    }

    private boolean isFacebookLoggedIn() {
        UserInfo info = AppStateManager.getInstance().getUserInfo();
        // Needs a non-guest user with a non-blank token and an open Facebook session; any missing
        // piece counts as logged out.
        return info != null && !info.isGuest() && TextHelper.isNotBlank(info.getToken()) && Session.getActiveSession() != null && Session.getActiveSession().isOpened();
    }

    private void logSelectedTab() {

        // Only News and Events tabs are tracked; other types log nothing.
        switch (currentType) {
            case News:
                TrackingManager.logAction(ActionItemType.News);
                break;
            case Events:
                TrackingManager.logAction(ActionItemType.Event);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshContent() {
        // Refreshes only the visible page; nothing happens before the tabs are built.
        SocialPageView currentPage = contentViews.get(currentType);
        if (currentPage != null)
            currentPage.refresh();
    }

    @Override
    public void onDataLoaded(Bundle bundle) {

        // Applied at once only when categories are loaded; otherwise the bundle waits in
        // pendingState. restoreSelection runs first to set alertDefs for the rebuild inside
        // updateLoginLayout, then again because that rebuild clears the maps and resets the
        // current tab to the first section.
        if (bundle != null && AppStateManager.getInstance().isCategoriesLoaded()) {
            restoreSelection(bundle);
            updateLoginLayout();
            firstResume = false;
            restoreSelection(bundle);
        } else {
            pendingState = bundle;
        }
    }

    @Override
    public void onLoyaltyResult(ServiceRequest serviceRequest, SocialLoyaltyActionResult result) {

        // Posted to the main looper so the toast appears on the UI thread whichever thread
        // delivers the result.
        if ((result != null) && (result instanceof SocialLoyaltyActionResult)) {
            Handler handler = new Handler(AppStateManager.getInstance().getMainLooper());
            handler.post(new LoyaltyToastRunnable(this, result));
        }
    }

    /**
     * A failed Facebook session check leaves the login panel as it is.
     */
    @Override
    public void onFailure(Exception exception) {

    }

    @Override
    public void onSuccess(Object param) {
        // After a successful login the panel is hidden and unwired, then content loads as in the
        // logged-in branch of updateLoginLayout.
        View view = getView().findViewById(ViewIds.login_layout);

        if (view != null) {
            view.setVisibility(View.GONE);

            if (view.findViewById(ViewIds.login) != null) {
                view.findViewById(ViewIds.login).setOnClickListener(null);
            }
        }

        checkSocialSession();
    }

    public void restoreSelection(Bundle bundle) {

        // The section list is read first, so later type lookups and any rebuild use the new
        // definitions.
        if (bundle.containsKey("socialDef")) {
            AlertSocialNetworkDef socialDef = (AlertSocialNetworkDef) bundle.getSerializable("socialDef");

            if (socialDef != null) {
                alertDefs = socialDef.getSections();
            }
        }

        if (bundle.containsKey("type")) {
            // The tab switches only when a view was built for the resulting type; otherwise the
            // current tab stays.
            int id = bundle.getInt("type", -1);
            AlertControllerType type = AlertControllerType.fromControllerId(id);

            if (contentViews.containsKey(type)) {
                currentType = type;
                updateContentVisibility(currentType);
                updateTabStyles(currentType);
                selectedTabView = tabViews.get(currentType);
                selectedTabView.setSelected(true);
            }
        }

        // A like action forces the News tab when it exists, overriding any type chosen just above.
        if (bundle.containsKey("action") && "like".equals(bundle.getString("action"))) {
            AlertControllerType type = AlertControllerType.News; // "like" action is for News

            if (contentViews.containsKey(type)) {
                currentType = type;
                updateContentVisibility(currentType);
                updateTabStyles(currentType);
                selectedTabView = tabViews.get(currentType);
                selectedTabView.setSelected(true);
            }
        }
    }

    @Override
    public void setBusy(boolean b) {
        this.loading = b;
    }

    @Override
    public boolean isBusy() {
        return this.loading;
    }

    /**
     * Always true here, so updateLoginLayout decides on the Facebook login state alone.
     */
    public boolean isSocialEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        fbHelper.handleActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK with request code 0 or 1 passes the intent and the News list to
        // MessageShareHelper, with false for 0 and true for 1.
        if (resultCode == Activity.RESULT_OK && (requestCode == 0 || requestCode == 1)) {

            switch (requestCode) {
                case 0:
                    if (contentViews.containsKey(AlertControllerType.News)) {
                        MessageShareHelper.handleCommentIntent(getActivity(), intent, false, ((NewsView) contentViews.get(AlertControllerType.News)).getNewsList());
                    }

                    break;
                case 1:
                    if (contentViews.containsKey(AlertControllerType.News)) {
                        MessageShareHelper.handleCommentIntent(getActivity(), intent, true, ((NewsView) contentViews.get(AlertControllerType.News)).getNewsList());
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == ViewIds.login) {
            // The login button stays unclickable while the session check runs; onResume makes it
            // clickable again while the panel is visible.
            view.setClickable(false);

            FBActionHelper.startCheckSession(getActivity(), true, this);
        } else {
            // A click on the current tab does nothing; any other tab still marked selected is
            // cleared before the switch.
            if (view.isSelected()) {
                if (view == tabViews.get(currentType)) { // same tab
                    return;
                } else {
                    view.setSelected(false);
                }
            }

            selectedTabView.setSelected(false);
            view.setSelected(true);
            selectedTabView = view;
            // Each tab's tag holds its controller type, set in buildTabs.
            currentType = (AlertControllerType) view.getTag();

            updateContentVisibility(currentType);
            updateTabStyles(currentType);
            logSelectedTab();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fbHelper = new ActivityResultHandler(this);
        initialArgs = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout2.social_facebook_fragment, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters as loyalty listener while paused, and onResume registers again, so results
        // are not delivered to a paused fragment.
        if (AppStateManager.getInstance().isSocialLoyaltyEnabled()) {
            AppStateManager.getInstance().setLoyaltyActionListener((LoyaltyActionListener) null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // First resume only: log the tab, set up login or content, then apply the arguments again
        // now that tabs may exist, so the requested tab is selected.
        if (firstResume) {
            firstResume = false;
            logSelectedTab();
            updateLoginLayout();
            if (initialArgs != null) {
                restoreSelection(initialArgs);
            }
        }

        if (AppStateManager.getInstance().isSocialLoyaltyEnabled()) {
            AppStateManager.getInstance().setLoyaltyActionListener(this);
        } else {
            AppStateManager.getInstance().setLoyaltyActionListener((LoyaltyActionListener) null);
        }

        // When the checked flag is set, login and content state are worked out again and the flag
        // cleared.
        if (isChecked()) {
            updateLoginLayout();
            setChecked(false);
        }

        // Re-enables the login button whenever the panel is visible, undoing the
        // setClickable(false) in onClick.
        View view = getView().findViewById(ViewIds.login_layout);

        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view.findViewById(ViewIds.login) != null) {
                view.findViewById(ViewIds.login).setClickable(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs before onResume, so alertDefs is set from the arguments before the first
        // updateLoginLayout builds tabs; on the first start no tabs exist yet for the type
        // selection to act on.
        if (initialArgs != null) {
            restoreSelection(initialArgs);
        }
    }
}
