/*
 * A base screen that shows one voucher: provider logo, name, a tappable preview image, a pager of
 * payment method views and the user's name. Subclasses supply the data through the abstract
 * getters and addPaymentViews, build the layout in initLayout and start loading in loadData.
 * bindViews wires the shared views and reads the displayWidth field. The two toggles enlarge
 * either the image or the payment pager to fill the screen and hide the other sections. The shared
 * paymentMethodsAdapter receives pause, resume and release calls from the lifecycle once it
 * exists.
 */
package com.elririo.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ViewListPagerAdapter;
import com.elririo.ui.view.BorderLoaderImageView;
import com.elririo.ui.view.PreviewLoaderImageView;
import com.elririo.ui.view.ViewPagerWithIndicator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVoucherDetailsActivity extends BaseAlertActivity {

	protected ImageView closeButton;
	protected BorderLoaderImageView voucherProviderView;
	protected TextView voucherNameView;
	protected TextView userNameView;
	protected PreviewLoaderImageView voucherIconView;
	protected ViewPagerWithIndicator paymentMethodsPager;
	protected ViewListPagerAdapter paymentMethodsAdapter;
	protected LinearLayout topLayout;
	protected LinearLayout bottomLayout;
	/**
	 * Tracks whether the preview image currently fills the screen. toggleIconSize reads it and
	 * then flips it.
	 */
	protected boolean iconEnlarged = false;
	/**
	 * Tracks whether the payment pager currently fills the screen. toggleDetailsSize reads it and
	 * then flips it.
	 */
	protected boolean detailsExpanded = false;

	/**
	 * Both display values are set in onCreate after initLayout returns and are read by bindViews
	 * and by the toggle methods.
	 */
	protected DisplayMetrics displayMetrics;
	protected int displayWidth;

	protected abstract String getProviderLogoUrl();
	protected abstract String getVoucherName();
	protected abstract String getImageUrl();
	protected abstract String getFallbackImageUrl();
	protected abstract void loadData();
	protected abstract void addPaymentViews(List<View> paymentViews);

	/**
	 * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES 2.0.
	 * Any device reporting 2.0 or later passes.
	 */
	protected static boolean supportsOpenGlEs2(){
		ActivityManager activityManager = (ActivityManager)AppStateManager.getInstance().getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		return ((activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000));
	}

	protected void bindViews(){

		voucherProviderView = (BorderLoaderImageView)findViewById(ViewIds.voucher_provider);
		voucherProviderView.setBorderColor(Color.WHITE);
		voucherProviderView.setBorderRatio(2);
		
		String imageUrl = getProviderLogoUrl();
		// A blank logo URL still calls loadImage, with an empty path and 0 in place of 2.
		if(TextHelper.isNotBlank(imageUrl)){
			voucherProviderView.loadImage(imageUrl, 2);
		}
		else{
			voucherProviderView.loadImage("", 0);
		}

		voucherNameView = (TextView)findViewById(ViewIds.voucher_name);
		voucherNameView.setText(getVoucherName());

		View ticketView = findViewById(ViewIds.main_ticket);
		RelativeLayout.LayoutParams ticketParams = (RelativeLayout.LayoutParams)ticketView.getLayoutParams();
		if(ticketParams != null){
			ticketParams.width = displayWidth;
			// The ticket keeps a 460:480 aspect ratio. The product is taken in int before the
			// float division, so a 1080 px width gives 496800 / 480 = 1035 px.
			ticketParams.height = Math.round(displayWidth * 460 / 480f);
			ticketView.setLayoutParams(ticketParams);
		}

		voucherIconView = (PreviewLoaderImageView)findViewById(ViewIds.voucher_icon);
		voucherIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		voucherIconView.setImagePaths(getImageUrl(), getFallbackImageUrl());
		voucherIconView.setOnClickListener(
				new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						toggleIconSize(v);
					}
				});

		paymentMethodsPager = (ViewPagerWithIndicator)findViewById(ViewIds.available_methods);
		List<View> paymentMethodViews = new ArrayList<View>();
		// Subclasses fill the list before the adapter is built. With no views the pager is left in
		// place but made invisible.
		addPaymentViews(paymentMethodViews);
		paymentMethodsAdapter = new ViewListPagerAdapter(this, paymentMethodViews);
		paymentMethodsPager.setAdapter(paymentMethodsAdapter);
		if(paymentMethodViews.size() <= 0){
			paymentMethodsPager.setVisibility(View.INVISIBLE);
		}

		// The offscreen page limit is the page count, capped at 7. For example, 3 views give 3 and
		// 10 views give 7.
		paymentMethodsPager.setOffscreenPageLimit(paymentMethodViews.size() > 7 ? 7 : paymentMethodViews.size());

		userNameView = (TextView)findViewById(ViewIds.user_name);
		userNameView.setText(AppStateManager.getInstance().getUserInfo().getDisplayName());

		closeButton = (ImageView)findViewById(ViewIds.close_button);
		closeButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The close button gets its listener but starts hidden.
		closeButton.setVisibility(View.GONE);
	}

	protected abstract void initLayout();

	/**
	 * The branch reads iconEnlarged before it is flipped at the end. Enlarging sets the image to
	 * MATCH_PARENT and hides the other sections. Shrinking restores a 216 dp square, which at
	 * density 2.0 is (int)(432 + 0.5) = 432 px. The pager is shown or hidden only when the adapter
	 * has pages, so an empty pager stays invisible. The top and bottom layouts are optional and
	 * skipped when null.
	 */
	private void toggleIconSize(View view){

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
		if(iconEnlarged){
			params.width = params.height =(int) (216 * displayMetrics.density + 0.5f);
			if(paymentMethodsAdapter.getCount() > 0){
				paymentMethodsPager.setVisibility(View.VISIBLE);
			}
			if(topLayout != null)
				topLayout.setVisibility(View.VISIBLE);
			if(bottomLayout != null)
				bottomLayout.setVisibility(View.VISIBLE);
		}
		else{
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			if(paymentMethodsAdapter.getCount() > 0){
				paymentMethodsPager.setVisibility(View.INVISIBLE);
			}
			if(topLayout != null)
				topLayout.setVisibility(View.INVISIBLE);
			if(bottomLayout != null)
				bottomLayout.setVisibility(View.INVISIBLE);
		}

		view.setLayoutParams(params);
		
		((PreviewLoaderImageView)view).setImagePaths(getImageUrl(), getFallbackImageUrl());
		iconEnlarged = !iconEnlarged;
	}

	/**
	 * The listener is shared for subclasses to attach to whatever view should expand the payment
	 * details.
	 */
	protected  View.OnClickListener toggleSizeListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			toggleDetailsSize();
		}
		
	};

	/**
	 * The method mirrors toggleIconSize for the payment pager. Collapsing gives a 118 dp square,
	 * so density 1.5 yields (int)(177 + 0.5) = 177 px. setAllActive gets the negated old flag, so
	 * expanding turns every page active and collapsing turns them off. The flag flips only after
	 * that call.
	 */
	protected void toggleDetailsSize(){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)paymentMethodsPager.getLayoutParams();
		if(detailsExpanded){
			params.width = params.height =(int) (118 * displayMetrics.density + 0.5f);
			voucherIconView.setVisibility(View.VISIBLE);
			if(topLayout != null)
				topLayout.setVisibility(View.VISIBLE);
			if(bottomLayout != null)
				bottomLayout.setVisibility(View.VISIBLE);
		}
		else{
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			voucherIconView.setVisibility(View.INVISIBLE);
			if(topLayout != null)
				topLayout.setVisibility(View.INVISIBLE);
			if(bottomLayout != null)
				bottomLayout.setVisibility(View.INVISIBLE);
		}

		paymentMethodsPager.setLayoutParams(params);
		paymentMethodsAdapter.setAllActive(!detailsExpanded);

		detailsExpanded = !detailsExpanded;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content view is set, so this
		// call stays ahead of initLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initLayout();
		displayMetrics = getResources().getDisplayMetrics();
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();

		// loadData runs after the display values are known.
		loadData();
	}

	@Override
	protected void onDestroy() {
		// The adapter is null until bindViews runs, so each lifecycle hook checks for it before
		// dispatching.
		if(paymentMethodsAdapter != null)
			paymentMethodsAdapter.dispatchRelease();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(paymentMethodsAdapter != null)
			paymentMethodsAdapter.dispatchPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(paymentMethodsAdapter != null)
			paymentMethodsAdapter.dispatchResume();
		super.onResume();
	}
}
