/*
 * Shows the signed-in user's badge list, loading categories first when they are not loaded yet and
 * then the user's badges through a service request. onCreate reads extras, then builds the layout
 * and title bar. onResume reads the current user and either shows the anonymous view or calls
 * refreshContent. A reload happens only when needsRefresh is set or AppStateManager marks badges
 * dirty. Brand search results and completed loads also set or clear that dirty flag, and deletes
 * edit the list directly before calling the server.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elririo.model.Badge;
import com.elririo.model.Page;
import com.elririo.model.UserInfo;
import com.elririo.services.BadgeDeleteService;
import com.elririo.services.BaseHttpService;
import com.elririo.services.CategoriesRequest;
import com.elririo.services.ImageRequest;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserBadgesRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.BadgeListView;
import com.elririo.ui.view.EmptyView;
import com.elririo.ui.view.ToolbarItem;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.DialogUtils;
import com.elririo.utils.RequestQueue;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

/**
 * Registers itself as callback on each request it starts (categories, user badges, badge delete),
 * so the callback methods below receive results from all of them.
 */
public class BadgesActivity extends BaseAlertActivity implements ResultListener
{
	protected BadgeListAdapter adapter;
	protected BadgeListView listView;
	protected View progressView;
	protected View anonymousView;
	private View signInView;
	private TitleBar titleBar;

	/**
	 * Only one badge load is kept: loadBadges cancels and replaces it, and resetState clears it
	 * when a result arrives.
	 */
	protected UserBadgesRequest activeRequest;
	protected BadgeDeleteService deleteRequest;

	/**
	 * Set in setupViews so the first loadIfNeeded always loads; loadBadges clears it after
	 * starting a request.
	 */
	protected boolean needsRefresh;
	protected UserInfo userInfo;
	/**
	 * Null when the activity has no parent; onBackPressed then uses the default behaviour.
	 */
	protected AlertMainActivity mainActivity;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);		
		// Extras are read before the layout is built, so subclasses overriding readExtras can use
		// them in setup.
		if(getIntent().getExtras() != null){
		    readExtras(getIntent().getExtras());	    	
	    }           
		mainActivity = (AlertMainActivity) getParent();
		
		// initLayout must come first because setupViews and setupTitleBar look up views in the
		// content view it sets.
		initLayout();
	    init();        
	}

	protected void init(){
		setup();
		setupTitleBar();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void initLayout(){
		setContentView(Layout2.badge_list);
	}

	/**
	 * Lets a host pass new extras after creation; it only reads them and does not reload.
	 */
	public void processExtras(Bundle extras){
		readExtras(extras);
	}

	protected void readExtras(Bundle args){		
	}

	protected void setup(){
	    setupViews();
	}

	protected void setupViews(){
	    adapter = new BadgeListAdapter(this, this);
	    anonymousView = findViewById(ViewIds.anonymous_view);	    
		listView = (BadgeListView) findViewById(ViewIds.badge_list);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(ViewIds.loading_badges_empty_view));
		listView.getEmptyView().findViewById(ViewIds.add_badge).setOnClickListener(new LoginCheckClickListener(this));
		listView.setOnItemClickListener(new BadgeItemClickListener(this));
		listView.setOnItemLongClickListener(new BadgeItemLongClickListener(this));
		needsRefresh = true;
	}

	private void setupTitleBar(){
		View titleView = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(titleView);
		titleBar.setTitle(getResources().getString(StringResources.badges));			
		titleBar.setHomeClickListener(new ParentMainClickListener(this));			
		// Kept in signInView so onResume can show it for guests and hide it for signed-in users.
		signInView = titleBar.addTitleButton(this, getResources().getString(StringResources.sign_in), ToolbarItem.defaultValue, new UpgradeSessionClickListener(this), 1);

		titleBar.addOrUpdateButton(this, this.getString(StringResources.refresh), Drawable2.refresh, new RefreshClickListener2(this), 3, false);
	}

	protected void updateAnonymousView(){
		// A guest or missing user sees the anonymous view and starts no load; a signed-in user
		// reaches loadIfNeeded on every call.
		if(userInfo == null || userInfo.isGuest()){
			anonymousView.setVisibility(View.VISIBLE);
		}else{
			refreshContent();
			anonymousView.setVisibility(View.GONE);
		}
	}

	protected void refreshContent(){
		loadIfNeeded(); 
	}

	protected void loadIfNeeded(){
		// Example: after brand search returns RESULT_OK the dirty flag is true, so the next resume
		// reloads with forceCancelReload true.
		if(needsRefresh || AppStateManager.getInstance().isBadgesDirty()){
		    refresh(AppStateManager.getInstance().isBadgesDirty());
		}
	}

	void refresh(boolean forceCancelReload){		
		titleBar.showProgress();
		// This branch only starts the categories request; loadBadges is not called from here.
		if(!AppStateManager.getInstance().isCategoriesLoaded()){
			((EmptyView)listView.getEmptyView()).showMessage(StringResources.loading_content);
            listView.getEmptyView().findViewById(ViewIds.add_badge).setVisibility(View.GONE);
			CategoriesRequest cat = ServiceFactory.getInstance().createCategoriesRequest();
            ((BaseHttpService)cat).setCallback(this);            
            RequestQueue.getInstance().cancel(cat);
            cat.start();
	    }
		else{            	
			loadBadges(forceCancelReload);
		}
	}

	void loadBadges(boolean forceCancelReload){
		// Cleared up front so loadIfNeeded does not start a second load for the same dirty state.
		AppStateManager.getInstance().setBadgesDirty(false);
		((EmptyView)listView.getEmptyView()).showMessage(StringResources.loading_content);
		//hide the add button
		listView.getEmptyView().findViewById(ViewIds.add_badge).setVisibility(View.GONE);
        if(activeRequest != null){
            activeRequest.cancel();
            activeRequest = null;
        }
        
	    activeRequest = ServiceFactory.getInstance().createUserBadgesRequest();	    
		((BaseHttpService)activeRequest).setCallback(this);
        // On a dirty-triggered reload the request forces a refresh. Server errors are then handled
        // only if this is also the first load.
        activeRequest.setForceRefresh(forceCancelReload);
		// Worked cases: first load (needsRefresh true) gives handle errors true; a later dirty
		// reload gives force true and handle false; a plain reload gives force false and handle
		// true.
		activeRequest.setHandleServerErrors(!forceCancelReload || needsRefresh);
        activeRequest.setFallbackToCache(true);
        activeRequest.start();
        // Cleared only after the flags are set, so setHandleServerErrors still sees the first-load
        // value.
        needsRefresh = false;
	}

	final void openBrandSearch(){
	    // Request code 1 is the one onActivityResult checks.
	    startActivityForResult(new Intent(this, BrandSearchActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				// Only marks badges dirty; the reload itself happens on the next loadIfNeeded.
				AppStateManager.getInstance().setBadgesDirty(true);	
			}
		}
	}

	final void resetState(){
		activeRequest = null;
		if(progressView != null)
			progressView.setVisibility(View.INVISIBLE);
		titleBar.hideProgress();
	}

	void onBadgesLoaded(Object result){
		resetState();

	    // The adapter gets the result whatever its type; only a List updates the shared badges and
	    // the add-button visibility.
	    adapter.setData(result);				
	    ((EmptyView)listView.getEmptyView()).showMessage("");
	    final View emptyView = listView.getEmptyView();

	    if(result != null && result instanceof List<?>) {	    	
			AppStateManager.getInstance().setBadges(adapter.badges);
			
			// An empty list shows the add button in the empty view, and a non-empty list hides it.
			if(adapter.badges.size() > 0) {
				emptyView.findViewById(ViewIds.add_badge).setVisibility(View.GONE);
			}
			else {
				emptyView.findViewById(ViewIds.add_badge).setVisibility(View.VISIBLE);
			}					
		}
		adapter.notifyDataSetChanged();
		AppStateManager.getInstance().setBadgesDirty(false);
	}

	@Override
	public void onResult(final ServiceRequest service, final Object result){			
		// Posting to the UI thread lets the updater touch views whichever thread delivers the
		// result.
		runOnUiThread(new BadgeAdapterUpdater(this, service, result));
	}	

	/**
	 * Prefetches page pictures: each badge whose picture URL has no cached image gets an image
	 * request enqueued, before the UI update is posted.
	 */
	private void saveBadges(Object result){
		if(result instanceof List<?>){
			List<Badge> badges = (List<Badge>) result;
			for(Badge badge : badges){
				String path = BitmapUtils.getFacebookPictureUrl(badge.getPageId());
				if(ImageRequest.readCachedImage(path) == null){
					ImageRequest imageRequest = ServiceFactory.getInstance().createImageRequest();				
					imageRequest.setImageUrl(path);
					RequestQueue.getInstance().enqueue(imageRequest, true);
				}
			}
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result){
		// Only badge-list results trigger prefetching; other requests such as deletes go straight
		// to the UI handler.
		if(request instanceof UserBadgesRequest){
			saveBadges(result);
		}
		runOnUiThread(new BadgeDeleteResultHandler(this, request, result));
	}
	
	@Override
	public void onFailure(ServiceRequest request, Exception exception){
		runOnUiThread(new BadgeDeleteFailureHandler(this, request));
	}

	@Override
	protected void onResume(){
		super.onResume();
		userInfo = AppStateManager.getInstance().getUserInfo();
		if(userInfo == null  || userInfo.isGuest()){
			signInView.setVisibility(View.VISIBLE);
		}else{
			signInView.setVisibility(View.GONE);
		}
		updateAnonymousView();
	}
	
    /**
     * The confirmation is shown only when the badge's page is found, because its message uses the
     * page name; otherwise nothing happens.
     */
    void confirmDelete(final Badge badge){
		final Page page = AppStateManager.getInstance().findPageById(badge.getPageId());
		if(badge != null && page != null){
			DialogUtils.createTwoButtonDialog(this,
					getString(StringResources.delete_badge),
					TextHelper.formatMessage(getString(StringResources.delete_badge_x), page.getName()), 
					new DeleteBadgeConfirmListener(this, badge),
					new DismissDialogListener(this),
					null).show();
        }
	}
    
    /**
     * The badge leaves the list before the server delete starts; the outcome arrives through
     * onSuccess or onFailure.
     */
    void removeBadge(Badge badge){
        adapter.badges.remove(badge);
        if(adapter.getCount() == 0){
            listView.getEmptyView().findViewById(ViewIds.add_badge).setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged(); 
        deleteRequest = ServiceFactory.getInstance().createBadgeDeleteService();
        deleteRequest.setBadge(badge);
        ((BaseHttpService)deleteRequest).setCallback(this);
        deleteRequest.start();     	
    }
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	switch(keyCode){
    	case KeyEvent.KEYCODE_SEARCH:
    		// Returning true consumes the search key so it has no effect here.
    		return true; 
    	default:
    		return super.onKeyDown(keyCode, event);
    	}
	}	

	@Override
	public void onBackPressed() {
		// When hosted, back is passed to the parent activity so it decides navigation.
		if(mainActivity != null){
			mainActivity.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}
}
