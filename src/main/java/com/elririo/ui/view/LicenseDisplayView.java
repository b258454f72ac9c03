/*
 * Hosts privacy policy and terms of use pages in a view animator, each page holding a WebView.
 * initViews finds every child by id, so it must run after the child layout exists. It wires the
 * privacy policy button to the previous-page listener and the terms button to the next-page
 * listener, configures both WebViews and loads the privacy policy URL from the app state.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.elririo.ui.ViewIds;
import com.elririo.utils.settings.AppStateManager;

public class LicenseDisplayView extends RelativeLayout{

	WebView termsWebView;
	
	FrameLayout privacyPolicyPage;
	FrameLayout termsPage;

	Button privacyPolicyButton;
	Button termsButton;
	
	boolean loaded = false;
	
	//xml based constructor
	public LicenseDisplayView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);		
	}
	public LicenseDisplayView(Context context){
		super(context);
	}
	
	
	ViewAnimator pageAnimator;

	private WebView privacyPolicyWebView;
	
	private void configureWebView(WebView webView, View viewContainer){
		// JavaScript and DOM storage are on for the hosted pages; a wide viewport with overview
		// mode zooms each page out to fit the screen width, and the built-in zoom controls stay
		// off.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setDomStorageEnabled(true);

		webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Each WebView gets its own client, bound to this view and to the empty view of the page
		// frame that holds it.
		webView.setWebViewClient(new LicensePageClient(this, viewContainer));
	}
	
	
	public void initViews(){
		pageAnimator = (ViewAnimator)this.findViewById(ViewIds.webview_container);
		
		privacyPolicyPage = (FrameLayout)this.findViewById(ViewIds.framelayout1);
		termsPage = (FrameLayout)this.findViewById(ViewIds.framelayout2);
		
		privacyPolicyButton = (Button)this.findViewById(ViewIds.privacy_policy_button);
		privacyPolicyButton.setOnClickListener(new PreviousViewClickListener(this));
		
		termsButton = (Button)this.findViewById(ViewIds.tou_button);		
		termsButton.setOnClickListener(new NextViewClickListener(this));
		
		privacyPolicyWebView = (WebView)this.findViewById(ViewIds.webview_pp);
		termsWebView = (WebView)this.findViewById(ViewIds.webview_tou);
				
		// The empty view is looked up inside each page frame, because both frames use the same id
		// for it.
		configureWebView(privacyPolicyWebView, privacyPolicyPage.findViewById(ViewIds.empty_view));
		privacyPolicyWebView.loadUrl(AppStateManager.getInstance().getPrivacyPolicyUrl());
		
		configureWebView(termsWebView, termsPage.findViewById(ViewIds.empty_view));
	}
	
}
