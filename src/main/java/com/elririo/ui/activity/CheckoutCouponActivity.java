/*
 * Sets up the coupon screen's custom title bar and wires its home and apply buttons to listener
 * classes that hold the closing logic. It also shows the no-content message in the screen's empty
 * view.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.EmptyView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

/**
 * Checkout's coupon screen: the coupon code field with its apply button, which closes the screen
 * with the keyboard hidden; the home button closes it too.
 */
public class CheckoutCouponActivity extends BaseAlertActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and setFeatureInt called after
		// it, or the title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(Layout2.shop_checkout_coupon_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
		TitleBar titleBar = new TitleBar(findViewById(ViewIds.unify_title_bar));
		titleBar.setTitle(TextHelper.getAppString(StringResources.coupon_code));
		titleBar.setHomeClickListener(new CouponFinishListener(this));
		findViewById(ViewIds.apply_coupon_code).setOnClickListener(new CouponDoneListener(this));
		((EmptyView) findViewById(ViewIds.empty_view)).showMessage(StringResources.no_content_available);
	}
}
