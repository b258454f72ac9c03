/*
 * Hosts the in-app shop in an embedded browser. The start page is the configured shop URL with
 * ~SHOP_ID~ filled in and resolved by AppStateManager, or the superclass default when the activity
 * is not hosted in an AlertMainActivity. Product searches, typed or scanned as UPC codes, fill the
 * search or UPC URL templates the same way. shopId and encodedUserId record the values the current
 * page was built for. onResume compares them with the current shop and user, reloads with cleared
 * history when either changed, and shows a first-time overlay once.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.UserInfo;
import com.elririo.model.store.Shop;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.EditTextInputView;
import com.elririo.ui.view.ProductSearchView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.google.zxing.client.android.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebShopActivity extends InlineBrowserActivity implements
        View.OnClickListener {

    private TitleBar titleBar;
    /**
     * Parent captured in showUpgradeSession. onBackPressed hands back navigation to it when it is
     * set.
     */
    private Activity parentActivity;
    /**
     * Compared in onResume against the current shop to detect a change.
     */
    private String shopId;
    private String encodedUserId;

    //search views
    ProductSearchView searchView;
    /**
     * Set in setupSearch. The search box and view are also reset after a scan result.
     */
    View searchLayout;
    EditTextInputView searchBox;

    private void setupTitleBar(){

        titleBar = new TitleBar(findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle(getResources().getString(StringResources.shop));
        titleBar.setHomeClickListener(new WebShopBackClickListener(this));

        // A search-locator URL gives a search button. Only without one is a scanner button
        // offered, and that also needs scanning allowed and a UPC locator URL. Refresh is always
        // added.
        if (TextHelper.isNotBlank(AppStateManager.getInstance().getSearchProductLocatorUrl())){
            titleBar.addTitleButton(this, null, Drawable2.icon_search_recipient, new WebShopToggleClickListener(this), 2);
        }
        else if (AppStateManager.getInstance().isProductScanAllowed() && TextHelper.isNotBlank(AppStateManager.getInstance().getUpcProductLocatorUrl())){
            titleBar.addTitleButton(this, null, Drawable2.icon_scanner, new WebShopFirstClickListener(this), 2);
        }

        titleBar.addOrUpdateButton(this, getResources().getString(StringResources.refresh), Drawable2.refresh, new WebShopSecondClickListener(this), 3, false);
    }


    private String getEncodedUserId(){
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        String encodedUserId="";
        try {
            // Yields an empty string when there is no user or no UID. Every Java runtime must
            // support UTF-8, so the catch is not expected to run, and the value would then stay
            // empty.
            encodedUserId= userInfo!=null&&userInfo.getAlertUID() !=null ? URLEncoder.encode(userInfo.getAlertUID(), "UTF-8"):"";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedUserId;
    }

    private String getShopId(){
        String shopId="";
        Shop shop = AppStateManager.getInstance().getShop();
        // The shop's numeric ID as a decimal string, or an empty string when no shop is set.
        shopId=shop!=null ? String.valueOf(shop.getId()):"";

        return shopId;
    }


    private void hideFirstTimeOverlay(){
        View overlay = findViewById(ViewIds.shop_first_time_ux);
        // The overlay exists only after onResume has inflated it, so it may be missing.
        if ( overlay!=null){
            overlay.setVisibility(View.GONE);
        }
    }

    private void setupSearch(){
        searchLayout = findViewById(ViewIds.search_view_layout);
        searchView= (ProductSearchView) findViewById(ViewIds.search_view);
        searchView.initViews();

        searchBox = (EditTextInputView)searchView.findViewById(ViewIds.search_box);
        searchBox.setOnKeyListener(new WebShopSearchKeyListener(this));

        View scan = searchLayout.findViewById(ViewIds.scan_button);
        String upcLocator = AppStateManager.getInstance().getUpcProductLocatorUrl();

        /**
         * show/hide the scan button based on the upc locator url and isProductScanAllowed()
         */
        if(!TextHelper.isBlank(upcLocator) && AppStateManager.getInstance().isProductScanAllowed()){
            // The scan button is shown and routed to onClick only when a UPC locator URL exists
            // and scanning is allowed. Otherwise its listener is cleared as well.
            scan.setVisibility(View.VISIBLE);
            scan.setOnClickListener(this);
        }
        else{
            scan.setVisibility(View.GONE);
            scan.setOnClickListener(null);
        }
        searchBox.setOnEditTextImeBackListener(new WebShopImeBackListener(this));
    }

    /**
     * The chosen template must be non-null, since replace is called on it. The current shop and
     * user IDs are stored, so onResume treats the loaded page as belonging to them.
     */
    void performSearch(String input, boolean isUPC){
        String shopId = getShopId();
        String userId =  getEncodedUserId();

        this.shopId = shopId;
        this.encodedUserId = userId;

        String searchUrl;

        if(isUPC){
            searchUrl = AppStateManager.getInstance().getUpcProductLocatorUrl();
        }
        else{
            searchUrl = AppStateManager.getInstance().getSearchProductLocatorUrl();
        }
        /**
         * if it is a upc search and upc number length is 12, add 0
         */
        String searchInput = isUPC && TextHelper.isNotBlank(input) && input.length()==12 ? "0"+input : input ;
        /**
         *
         * encode the search string
         */
        String encodedInput;
        // A 12-digit UPC gets a leading zero: 123456789012 becomes 0123456789012. Typed searches
        // pass through unchanged, and if encoding fails the raw text is used.
        try{
            encodedInput = URLEncoder.encode(searchInput, "UTF-8");
        }
        catch (UnsupportedEncodingException e){
            encodedInput =searchInput;
        }



        // The same encoded input fills both ~UPC~ and ~SEARCHSTR~, so either template works.
        // replace leaves a template unchanged when the placeholder is absent.
        searchUrl= searchUrl.replace("~UPC~",encodedInput);
        searchUrl= searchUrl.replace("~SEARCHSTR~",encodedInput);
        searchUrl= searchUrl.replace("~SHOP_ID~",shopId);

        String startingUrl = AppStateManager.getInstance().resolveUrl(searchUrl);

        loadUrl(startingUrl);

    }

    public void loadDefaultUrl(){
        // showNextStep computes the start page and also refreshes the stored shop and user IDs.
        loadUrl(showNextStep());
    }


    public void restoreUrl(Bundle bundle){
        // A null bundle does nothing. A saved url gets ~SHOP_ID~ refilled with the current shopId,
        // or an empty string if it is unset. A blank url falls back to the start page.
        if(bundle!=null) {

            String url= bundle.getString("url");

            String realUrl;
            if(TextHelper.isNotBlank(url)) {
                String resetedUrl = url.replace("~SHOP_ID~", shopId != null ? shopId : "");
                realUrl = AppStateManager.getInstance().resolveUrl(resetedUrl);


            }
            else{
                realUrl=showNextStep();
            }

            loadUrl(realUrl);
        }
    }


    @Override
    protected String showNextStep() {
        // Refreshes both stored IDs, so onResume sees no change for the page returned here.
        shopId = getShopId();
        String userId =  getEncodedUserId();


        encodedUserId = userId;

        String startingUrl;
        /**if it is not launched from tab bar, use default url
         */
        if(getParent() !=null &&getParent() instanceof AlertMainActivity ){
            String shopPage=AppStateManager.getInstance().getShopUrl();
            // getShopId never returns null, so an unset shop leaves an empty ID in the URL.
            shopPage=shopPage.replace("~SHOP_ID~", shopId!=null ? shopId : "");
            startingUrl = AppStateManager.getInstance().resolveUrl(shopPage);
        }
        else{
            startingUrl = super.showNextStep();
        }
        return startingUrl;
    }

    @Override
    protected void showUpgradeSession() {
        // requestWindowFeature must come before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layout2.tillys_shop);


        parentActivity = getParent();
        setupTitleBar();
        // setupSearch looks up views from the shop layout, so it has to follow setContentView.
        setupSearch();
        createToolbarButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 comes from launchScanner. A successful scan returns its code under the
        // res extra, runs a UPC search, and closes the search box if it was open.
        if(requestCode==0 ){
            if(resultCode== Activity.RESULT_OK){
                Bundle  extras = data.getExtras();
                String upcCode = (String)extras.get("res");
                if(TextHelper.isNotBlank(upcCode)){
                    performSearch(upcCode,true);

                    if(searchLayout.getVisibility() == View.VISIBLE){
                        searchLayout.setVisibility(View.GONE);
                        searchBox.setText("");
                        searchView.setVisibility(false);
                    }
                }
            }
        }
        else if (requestCode == 1){
            // Request code 1 comes from the store locator. The store label is refreshed with name
            // and address, or with the set-now text when no shop is chosen.
            Shop shop = AppStateManager.getInstance().getShop();
            String shopAddress = shop!=null? shop.getShopName()+", "+shop.getFullAddress() : getString(StringResources.set_now);
            ((TextView) findViewById(ViewIds.my_store)).setText(shopAddress);
        }
    }

    @Override
    public void onBackPressed(){

        // Back goes through the web history first, then to the hosting parent, and finishes the
        // activity only when neither applies.
        if(webView.canGoBack()){
            goBack();
        }
        else if (parentActivity!=null) {
            parentActivity.onBackPressed();
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {

        // Dispatch is by view ID. Both store-locator entries use request code 1; the location
        // entry also passes my_location set to true.
        if (v.getId() == ViewIds.location) {
            Intent i = new Intent(this, StoreLocatorActivity.class);
            i.putExtra("my_location", true);
            startActivityForResult(i, 1);
        }
        //start search box
        else if (v.getId() == ViewIds.search_button) {
            searchView.setVisibility(true);
        }
        else if (v.getId() == ViewIds.my_store_button) {
            Intent i = new Intent(this, StoreLocatorActivity.class);
            startActivityForResult(i, 1);
        }
        else if (v.getId() == ViewIds.shop_first_time_ux) {
            hideFirstTimeOverlay();
        }
        else if (v.getId() == ViewIds.scan_button) {
            launchScanner();
        }

    }


    final void launchScanner(){
        // Without a camera, a short toast is shown instead. Devices above ECLAIR_MR1 (API level 7)
        // use ProductScannerActivity and older ones use the ZXing CaptureActivity. Both report
        // back under request code 0.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            Intent scanActivity = new Intent(WebShopActivity.this,Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ? ProductScannerActivity.class : CaptureActivity.class);
            startActivityForResult(scanActivity, 0);
        }
        else{
            Toast.makeText(WebShopActivity.this,getString(StringResources.no_back_camera), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean returnValue = true;

        // The search key opens the product search view and is consumed instead of passed on.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            searchView.setVisibility(true);
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }

        return returnValue;
    }


    /**
     * when return from webview, update the shop id title information and
     * recheck the this page needs to reload or not,
     * The page is reloaded only if the user id/shop id is changed
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The store label is refreshed on every resume.
        Shop shop = AppStateManager.getInstance().getShop();
        String shopAddress = shop!=null? shop.getShopName()+", "+shop.getFullAddress() : getString(StringResources.set_now);
        ((TextView) findViewById(ViewIds.my_store)).setText(shopAddress);

        String shopId = getShopId();
        String encodedUserId = getEncodedUserId();
        /**
         * if the user/shop id changed reset the page history
         */
        if( (TextHelper.notEqualsNullSafe(encodedUserId, this.encodedUserId) || TextHelper.notEqualsNullSafe(shopId, this.shopId) ) ){
            // Example: if the user picked another shop elsewhere, getShopId now differs from the
            // stored value. The new shop's page is then loaded, with the browser history cleared
            // first.
            this.shopId=shopId;
            this.encodedUserId = encodedUserId;

            String shopPage=AppStateManager.getInstance().getShopUrl();
            // shopId comes from getShopId here, so it is never null.
            shopPage=shopPage.replace("~SHOP_ID~", shopId);

            String url= AppStateManager.getInstance().resolveUrl(shopPage);

            //update start page
            webView.clearHistory();

            loadUrl(url);
        }


        /** The first-time overlay is hidden for signed-in users with a favorite store,
         or when disabled in the skin config. Otherwise it is shown once, on the first launch,
         to guests and users without a favorite store.
         */
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();



        // && binds tighter than ||, so this is true for a signed-in non-guest with a favorite
        // store, or whenever the skin value is exactly "0". A guest with any other skin value gets
        // false.
        boolean mInSession = userInfo!=null && !userInfo.isGuest() && (userInfo.getFavoriteStore()!=null) ||("0".equals(AlertSkinConfig.getInstance().getString("shop/show_first_time_overlay")));

        if (mInSession) {

            hideFirstTimeOverlay();

        }
        else{
            // getPreferences(0) opens this activity's private preferences. Only the presence of
            // the firt_time_launch key matters; its value is never read.
            SharedPreferences mPrefs=getPreferences(0);

            if(!mPrefs.contains("firt_time_launch")){
                SharedPreferences.Editor editor = mPrefs.edit();

                editor.putString("firt_time_launch","dummy");
                // The marker is written before the overlay is inflated, so the overlay appears on
                // at most one resume.
                editor.commit();
                //Is the first time launched, so show the overlay
                if ((userInfo == null || userInfo.isGuest() || userInfo.getFavoriteStore() == null) ) {
                    // The overlay is inflated into the root content view, on top of the shop
                    // layout, where hideFirstTimeOverlay later finds it by ID.
                    getLayoutInflater().inflate(Layout2.shop_first_time_ux,
                            (ViewGroup)findViewById(android.R.id.content), true);
                }
            }


        }

        // Focus goes back to the web view after any overlay has been added.
        webView.requestFocus();

    }

    @Override
    protected void updateProgress() {
        //do nothing
    }

    @Override
    protected void createToolbarButtons() {

    }


}
