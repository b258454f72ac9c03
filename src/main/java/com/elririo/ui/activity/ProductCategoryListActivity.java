/*
 * Shows one shop category: a custom title bar, a header with the category's image and name, and a
 * list of its sub-categories. The intent must supply a "storeCategory" and a non-blank "pageID",
 * otherwise the activity finishes. If a "storeCategoryList" extra is passed, it fills the adapter
 * directly. Otherwise loadCategory starts a CategoryRequest whose callbacks clear the request
 * field and hand the response to tasks run on the UI thread. Only one request is kept: starting a
 * new load cancels the previous one.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.shop.ShopCategory;
import com.elririo.model.shop.ShopItem;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.shop.CategoryRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ShopCategoryAdapter;
import com.elririo.ui.view.EmptyView;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.CartBadgeUpdater;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryListActivity extends SearchBoxActivity implements ServiceCallback {
	private List<ShopCategory> storeCategories;
	private int objectId;
	private ListView listView;
	
	CategoryRequest categoryRequest;
	ShopCategoryAdapter categoryAdapter;
	private View cartView;
	
	ProgressDialog progressDialog;
	TitleBar titleBar;
	EmptyView emptyView;
	
	ShopCategory storeCategory;
	
	/**
	 * Returns an empty list for null or non-list input and keeps only the items that are
	 * ShopCategory instances. For example, a list holding two categories and one plain item yields
	 * the two categories.
	 */
	List<ShopCategory> filterCategories(Object results) {
		List<ShopCategory> filteredCategories = new ArrayList<ShopCategory>();
		if(results != null && results instanceof List<?>) {
			List<ShopItem> shopItems = (List<ShopItem>) results;
			
			for(ShopItem shopItem : shopItems) {
				if(shopItem instanceof ShopCategory) {
					filteredCategories.add((ShopCategory) shopItem);
				}
			}
		}		
		return filteredCategories;
	}
	
	void loadCategory(ShopCategory storeCategory, boolean isSilent){
		// The loading message and progress indicator appear only when the requested category has
		// the same id as this screen's category. this.storeCategory must be non-null here.
		if(this.storeCategory.getId() == storeCategory.getId()) {
			emptyView.showMessage(StringResources.loading);
			titleBar.showProgress();
		}
		
		if (categoryRequest != null) {
			categoryRequest.cancel();
		}

		categoryRequest = ServiceFactory.getInstance().createCategoryRequest();
		categoryRequest.setCategory(storeCategory);
		categoryRequest.setPageId(pageId);
		((BaseHttpService) categoryRequest).setCallback(this);
		// Forced refresh and silent are always set to opposite values.
		categoryRequest.setForceRefresh(isSilent);
		// From onCreate, isSilent is false, so the request gets forceRefresh false and silent
		// true.
		categoryRequest.setSilent(!isSilent);
		categoryRequest.start();
    }
	
	@Override
	public void onFailure(ServiceRequest serviceRequest, Exception exception) {
		// Clearing the field means a later load has no finished request to cancel.
		categoryRequest = null;
		runOnUiThread(new CategoryLoadFailTask(this));
	}
	
	@Override
	public void onSuccess(ServiceRequest serviceRequest, Object response) {
		categoryRequest = null;
		
		runOnUiThread(new CategoryLoadedTask(this, serviceRequest, response));
	}
	
	protected void showUpgradeSession() {
		// Relies on FEATURE_CUSTOM_TITLE having been requested before setContentView in onCreate.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
		View titleBarView = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(titleBarView);
		titleBar.setTitle(storeCategory.getCategoryName());
		titleBar.setHomeClickListener(new CategoryBackClickListener(this));
		titleBar.addTitleButton(this, null, Drawable2.icon_search_recipient, new CategoryToggleClickListener(this), 2);
		// The cart button is kept so onStart can refresh its badge.
		cartView = titleBar.addTitleButton(this, "", Drawable2.icon_cart, new CategoryCartClickListener(this), 2);
		titleBar.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh, new CategoryReloadClickListener(this), 3, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(Layout2.product_category_list);
		
		if(getIntent().getExtras() != null) {
			storeCategory = (ShopCategory) getIntent().getExtras().get("storeCategory");
			pageId = (String) getIntent().getExtras().get("pageID");
			storeCategories = (List<ShopCategory>) getIntent().getExtras().get("storeCategoryList");
			objectId = getIntent().getExtras().getInt("objectID");
		}
		
		// Without a category or page id there is nothing to load, so the screen closes at once.
		if(storeCategory == null || TextHelper.isBlank(pageId)) {
			finish();
		} else {
			//put the category in the title bar
			showUpgradeSession();
			
			listView = (ListView) findViewById(ViewIds.list);
			
			
			//put the category in the list header
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = inflater.inflate(Layout2.root_product_category_list_item, null);
			
			if(convertView != null) {
				LoaderImageView logo = (LoaderImageView) convertView.findViewById(ViewIds.catalog_image);
				logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
				logo.loadImage(storeCategory.getImageUrl(), 0);
				((TextView)convertView.findViewById(ViewIds.catalog_large)).setText(storeCategory.getCategoryName());
				((TextView)convertView.findViewById(ViewIds.catalog_small)).setText(storeCategory.getCategoryName());
				// The cast requires the label's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams presentLabelLP =(RelativeLayout.LayoutParams) convertView.findViewById(ViewIds.catalog_label).getLayoutParams();
				// the label side alternates with the object's parity
				if (objectId%2==0){
					// For example, objectId 4 aligns the label right and objectId 3 aligns it
					// left.
					presentLabelLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}else{
					presentLabelLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				convertView.findViewById(ViewIds.catalog_label).setLayoutParams(presentLabelLP);
				// Added as a list header, so item positions passed to the click listener include
				// this header.
				listView.addHeaderView(convertView);
			}
			
			emptyView = (EmptyView) findViewById(ViewIds.empty_view);
			// The list shows emptyView while the adapter has no categories, which is also where
			// loading and failure messages appear.
			listView.setEmptyView(emptyView);
			
			categoryAdapter = new ShopCategoryAdapter(this);
			listView.setAdapter(categoryAdapter);
			listView.setOnItemClickListener(new CategoryItemClickListener(this));

			// No list passed in means the categories are fetched.
			if(storeCategories == null) {
				
				loadCategory(storeCategory, false);
			} else {
				categoryAdapter.setCategories(storeCategories);
				categoryAdapter.notifyDataSetChanged();
			}
			showNextStep();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every start, so returning from another screen refreshes the cart count.
		CartBadgeUpdater.updateCartBadge(this, cartView);
	}
}
