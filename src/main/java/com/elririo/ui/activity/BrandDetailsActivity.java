/*
 * Shows one brand page's details and its badge status, and loads that page through a short chain
 * of service requests. On create, or on restart while no page has arrived, a categories request
 * runs first if categories are not loaded yet, and either outcome of that request starts the page
 * request. The activity is the callback for every request it starts. onSuccess and onFailure
 * branch on the request type and hand UI work to runnables posted to the UI thread. onStop cancels
 * and drops every request still pending.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.Badge;
import com.elririo.model.Category;
import com.elririo.model.Page;
import com.elririo.services.BaseHttpService;
import com.elririo.services.BadgeRequest;
import com.elririo.services.BadgeRequest2;
import com.elririo.services.CategoriesRequest;
import com.elririo.services.PageService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.text.DecimalFormat;

/**
 * Brand page screen that also acts as the service callback for its four request kinds.
 */
public class BrandDetailsActivity extends BaseAlertFragmentActivity implements
        ServiceCallback {

    /**
     * Null until a page request succeeds; onRestart and onResume use null to mean the page is not
     * loaded yet.
     */
    protected Page page;

    /**
     * Set by loadCategory from the page id and may stay null, in which case showValidation leaves
     * the category row untouched.
     */
    protected Category category;

    /**
     * Taken from the "pageID" extra and passed to every page request.
     */
    protected String pageId;

    /**
     * Each request field holds the in-flight request of its kind and is nulled on completion or in
     * onStop, so onStop only cancels requests it still references.
     */
    private PageService pageRequest;

    private CategoriesRequest accountRequest;

    private BadgeRequest2 badgeRequest;

    private BadgeRequest badgeInfoRequest;

    /**
     * Read from the "from_wallet" extra, and false when the extra or the whole bundle is absent.
     */
    protected boolean fromWallet = false;

    private View.OnClickListener categoryClickListener;

    private View.OnClickListener actionClickListener;

    private TitleBar titleBar;

    /**
     * Badge already loaded for this page; together with page.hasBadge() it decides whether the
     * badge row views or requests a badge.
     */
    Badge badge;

    /**
     * Creates an instance of this <code>BrandDetailsActivity</code>.
     */
    public BrandDetailsActivity() {
        // Both listeners are built once with this activity, so every showValidation call reuses
        // the same instances.
        categoryClickListener = new BrandCategoryOnClickListener(this);
        actionClickListener = new BrandTabOnClickListener(this);
    }

    /**
     * Appends a title view and then its description view, so rows keep the order of the calls; the
     * description gets touch feedback and its links are handled by InlineBrowserLinkifier.
     */
    private void addDescriptionRow(ViewGroup parentView, String parameter,
            String value) {
        TextView title = (TextView) LayoutInflater.from(this).inflate(
                Layout2.brand_detail_title, null);
        title.setText(parameter);

        parentView.addView(title);

        TextView description = (TextView) LayoutInflater.from(this).inflate(
                Layout2.brand_detail_description, null);

        description.setText(value);
        description.setOnTouchListener(new TextColorOnTouchListener(this));
        InlineBrowserLinkifier.linkify(description, this);

        parentView.addView(description);
    }

    void openBadgeInfo(Badge badge) {
        Intent intent = new Intent(this, BadgeInfoActivity.class);
        intent.putExtra("badge", badge);
        startActivity(intent);
    }

    private void loadBadge(String badgeId) {
        requestBadgeInfo(badgeId);
    }

    /**
     * Shows the loading text and spinner before starting, and keeps the request in
     * badgeInfoRequest so onStop can cancel it; the result returns through the BadgeRequest
     * branches of onSuccess and onFailure.
     */
    private void requestBadgeInfo(String badgeId) {
        TextView badgeStatus = (TextView) findViewById(ViewIds.badge_status);
        badgeStatus.setText(StringResources.loading);
        findViewById(ViewIds.badge_spinner).setVisibility(View.VISIBLE);

        badgeInfoRequest = ServiceFactory.getInstance().createBadgeRequest();
        badgeInfoRequest.setBadgeId(badgeId);

        ((BaseHttpService) badgeInfoRequest).setCallback(this);
        badgeInfoRequest.start();
    }

    final void onBadgeClicked() {
        // A page with a badge opens the badge screen with the page's own data; otherwise a badge
        // already loaded is shown, and only when neither exists is a new badge requested.
        if (page.hasBadge() || badge != null) {

            if (page.hasBadge())
                loadBadge(page.getBadgeId());
            else
                openBadgeInfo(badge);

        } else {
            requestBadge();
        }
    }

    /**
     * Without network this does nothing at all: the status text, the spinner and any message stay
     * unchanged.
     */
    private void requestBadge() {
        AppStateManager manager = AppStateManager.getInstance();

        if (manager.isNetworkAvailable()) {

            TextView badgeStatus = (TextView) findViewById(ViewIds.badge_status);
            badgeStatus.setText(StringResources.requesting);
            findViewById(ViewIds.badge_spinner).setVisibility(View.VISIBLE);

            badgeRequest = ServiceFactory.getInstance().createBadgeRequest2();

            badgeRequest.setPageId(page.getId());

            ((BaseHttpService) badgeRequest).setCallback(this);
            badgeRequest.start();
        }
    }

    /**
     * onCreate passes the intent extras here; a null bundle gives a null pageId and fromWallet
     * false.
     */
    protected void readSavedState(Bundle savedState) {
        pageId = savedState != null ? savedState
                .getString("pageID") : null;
        fromWallet = savedState != null ? savedState.getBoolean(
                "from_wallet", false) : false;
    }

    @Override
    public void onFailure(ServiceRequest serviceRequest, Exception exception) {
        // UI work goes through runOnUiThread, so it runs on the UI thread whichever thread
        // delivers the callback.
        if (serviceRequest instanceof PageService) {
            pageRequest = null;
            runOnUiThread(new BrandNotFoundRunnable(this, serviceRequest));
        } else if (serviceRequest instanceof BadgeRequest2) {
            runOnUiThread(new BadgeRequestFailRunnable(this));
        } else if (serviceRequest instanceof BadgeRequest) {
            runOnUiThread(new BadgeLoadFailRunnable(this));
        } else if (serviceRequest instanceof CategoriesRequest) {
            accountRequest = null;

            // The page request is started anyway, so its own failure path reports the error.
            showUpgradeSession();
        }
    }

    @Override
    public void onSuccess(ServiceRequest serviceRequest, Object object) {
        if (serviceRequest instanceof PageService) {

            pageRequest = null;

            // The previous page's category name is taken before the new page replaces it, then
            // copied onto the new page as its page id when it is not blank.
            String pageCategoryName = page != null ? page.getCategoryName() : null;

            // The request's result object must be a Page for this cast to hold.
            page = (Page) object;

            if (TextHelper.isNotBlank(pageCategoryName))
                page.setPageId(pageCategoryName);

            runOnUiThread(new BrandPageLoadRunnable(this, serviceRequest));
        } else if (serviceRequest instanceof BadgeRequest2) {
            badgeRequest = null;

            runOnUiThread(new BadgeLoadedRunnable(this, object));
        } else if (serviceRequest instanceof BadgeRequest) {
            badgeRequest = null;

            runOnUiThread(new BadgeDetailsLoadedRunnable(this, object));
        } else if (serviceRequest instanceof CategoriesRequest) {
            accountRequest = null;

            showUpgradeSession();
        }
    }

    /**
     * First step of the load chain: a categories request with cache fallback, whose success or
     * failure both go on to showUpgradeSession.
     */
    protected void showNextStep() {
        accountRequest = ServiceFactory.getInstance().createCategoriesRequest();

        ((BaseHttpService) accountRequest).setCallback(this);

        accountRequest.setFallbackToCache(true);
        accountRequest.start();
    }

    /**
     * Starts the page request for pageId with cache fallback; the result arrives in the
     * PageService branches of onSuccess or onFailure.
     */
    protected void showUpgradeSession() {
        pageRequest = ServiceFactory.getInstance().createPageService();

        ((BaseHttpService) pageRequest).setCallback(this);

        pageRequest.setPageId(pageId);

        pageRequest.setFallbackToCache(true);
        pageRequest.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView; setupTitleBar
        // then fills the custom title after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.brand_details);

        readSavedState(getIntent().getExtras());

        // With categories not loaded the chain is categories then page; otherwise the page is
        // requested directly.
        if (!AppStateManager.getInstance().isCategoriesLoaded())
            showNextStep();
        else
            showUpgradeSession();

        setupTitleBar();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onStop() cancels pending requests, so the load starts again when the page never arrived.
        if (this.page == null) {
            if (!AppStateManager.getInstance().isCategoriesLoaded())
                showNextStep();
            else
                showUpgradeSession();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unlike showValidation, which checks only page.hasBadge(), this label also counts a badge
        // already loaded, and the row is enabled only once a page exists.
        if (this.page != null) {
            TextView badgeStatus = (TextView) findViewById(ViewIds.badge_status);

            if (page.hasBadge() || badge != null) {
                badgeStatus.setText(StringResources.view_badge);
            } else {
                badgeStatus.setText(StringResources.request_badge);
            }
            findViewById(ViewIds.badge_info).setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        // Each request is cancelled and its field cleared, so a later onRestart or callback never
        // sees a stale reference.
        if (pageRequest != null) {
            pageRequest.cancel();
            pageRequest = null;
        }

        if (badgeRequest != null) {
            badgeRequest.cancel();
            badgeRequest = null;
        }

        if (badgeInfoRequest != null) {
            badgeInfoRequest.cancel();
            badgeInfoRequest = null;
        }

        if (accountRequest != null) {
            accountRequest.cancel();
            accountRequest = null;
        }

        // The superclass runs only after every pending request has been cancelled.
        super.onStop();
    }

    /**
     * Fills the screen from page, which must be non-null; the category row is optional.
     */
    protected void showValidation() {
        ((TextView) findViewById(ViewIds.brand_detail_name)).setText(page
                .getName());

        if (category != null) {
            TextView categoryTitle = (TextView) findViewById(ViewIds.brand_detail_category);
            categoryTitle.setText(category.getName());
            categoryTitle.setOnClickListener(categoryClickListener);
        }

        ((TextView) findViewById(ViewIds.brand_detail_like))
                .setText(TextHelper.formatMessage(
                        getString(StringResources.people_like_this),
                        new Object[] { DecimalFormat.getInstance().format(page.getFanCount()) }));

        TextView newsLayout = (TextView) findViewById(ViewIds.news);
        // Tag 2 marks news and tag 5 marks menu, letting the one shared listener tell the tabs
        // apart.
        newsLayout.setTag(Integer.valueOf(2));
        newsLayout.setOnClickListener(actionClickListener);

        TextView menuLayout = (TextView) findViewById(ViewIds.menu);
        // With no super flag, albums or videos, the menu tab stays hidden and news takes the
        // rounded background of a single tab.
        if (!page.isSuper() && page.getAlbumsCount() <= 0 && page.getVideosCount() <= 0) {
            newsLayout.setBackgroundResource(Drawable2.rectangle_rounded_selector);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            findViewById(ViewIds.menu_divider).setVisibility(View.VISIBLE);
            menuLayout.setTag(Integer.valueOf(5));
            menuLayout.setOnClickListener(actionClickListener);
        }

        ViewGroup detailLayout = (ViewGroup) findViewById(ViewIds.brand_detail_description);

        // No tags hide the description section; a tag whose preference is null adds no row.
        if (this.page.getTags().size() == 0) {
            detailLayout.setVisibility(View.GONE);
        } else
            for (String tag : this.page.getTags()) {
                String content = this.page.getPreference(tag);

                if (content != null)
                    addDescriptionRow(detailLayout, tag, content);
            }

        LoaderImageView imageView = (LoaderImageView) findViewById(ViewIds.brand_detail_icon);
        imageView.loadImage(page.getPictureUrl(), 4);
        RelativeLayout infoLayout = ((RelativeLayout) findViewById(ViewIds.badge_info));
        infoLayout.setEnabled(true);

        TextView badgeStatus = (TextView) findViewById(ViewIds.badge_status);

        if (this.page.hasBadge()) {
            badgeStatus.setText(StringResources.view_badge);
        } else {
            badgeStatus.setText(StringResources.request_badge);
        }
        infoLayout.setOnClickListener(new BrandUpdateOnClickListener(this));
    }

    /**
     * Sets the custom title layout that onCreate requested, then wires the logo mode and a home
     * button that finishes the screen.
     */
    protected void setupTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                Layout2.unify_title_bar);
        View headerView = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(headerView);
        titleBar.setContentMode(TitleBar.CONTENT_LOGO);
        titleBar.setHomeClickListener(new BrandFinishOnClickListener(this));
    }

    /**
     * Needs page to be non-null; the result may be null when no category matches the page id.
     */
    protected void loadCategory() {
        category = AppStateManager.getInstance().findCategoryByPageId(
                page.getId());
    }
}
