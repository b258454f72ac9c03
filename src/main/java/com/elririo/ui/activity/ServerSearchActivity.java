/*
 * Hosts a TOCSearchView and runs a server search for each text the view sends through onMessage.
 * Each new message cancels the running SearchSimple request and starts a fresh one. Both callbacks
 * ignore any request other than the current one, so results from replaced searches are dropped.
 * List results and failures are handed to runnables on the UI thread. A loaded Page with a valid
 * id opens BrandDetailsActivity under request code 1, and when that screen returns RESULT_OK this
 * one finishes with the same data.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.elririo.model.Page;
import com.elririo.services.SearchSimple;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.view.TOCSearchView;
import com.elririo.utils.PageIdValidator;

import java.util.List;

/**
 * 搜索跳转Activity
 * 
 */
public class ServerSearchActivity extends BaseActivity implements ServiceCallback, ArchiveResultCallback {

    // /////////////////////////////////////
    // Member Variables
    // /////////////////////////////////////
    TOCSearchView searchView;
    private SearchSimple searchService;
    /**
     * Read from the "from_wallet" extra and forwarded to the details screen only when true.
     */
    private boolean fromWallet = false;
    String keyword;

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        // The identity check drops failures from searches that onMessage has already replaced.
        if (request instanceof SearchSimple && request == searchService) {
            searchService = null;
            this.runOnUiThread(new ServerSearchRefreshRunnable(this));
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        // A success whose result is not a List is ignored, and searchService stays set until the
        // next search or onStop.
        if (request instanceof SearchSimple && request == searchService && result instanceof List) {
            searchService = null;
            this.runOnUiThread(new ServerSearchDispatchRunnable(this, result));
        }
    }

    @Override
    public void onLoaded(Object object) {
        if (object instanceof Page) {
            Intent intent = null;
            Page page = (Page) object;
            // A page whose id fails PageIdValidator leaves intent null, so nothing is started.
            if (PageIdValidator.isValid(page.getId())) {
                intent = new Intent(this, BrandDetailsActivity.class);
                intent.putExtra("pageID", page.getId());
                if (fromWallet)
                    intent.putExtra("from_wallet", fromWallet);
            }
            if (intent != null)
                startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onMessage(String msg) {
        this.keyword = msg;
        // Only one search runs at a time; the earlier request is cancelled before being replaced.
        if (searchService != null)
            searchService.cancel();
        searchService = ServiceFactory.getInstance().createSearchSimple();
        searchService.setQuery(msg);
        searchService.setCallback(this);
        searchService.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The search view is inflated without a parent and becomes the whole content view;
        // initViews runs before the title layout is applied.
        this.searchView = (TOCSearchView) inflater.inflate(Layout2.toc_search, null, false);
        setContentView(searchView);
        searchView.initViews();
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        Bundle extras = getIntent().getExtras();
        String query = null;
        if (extras != null)
            query = (String) extras.getSerializable("keyword");
        if (extras != null)
            fromWallet = extras.getBoolean("from_wallet", false);
        if (query != null) {
            searchView.setSearchText(query);
            // When opened with a query, the search runs at once and the soft keyboard is kept
            // hidden.
            searchView.searchCurrentText();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    @Override
    protected void onStop() {
        if (this.searchService != null) {
            this.searchService.cancel();
            this.searchService = null;
        }
        super.onStop();
    }

}
