/*
 * Offers a local search over brand pages and opens the chosen result, either a page's details or a
 * server search for a typed keyword. The local search base holds all pages except those that match
 * an available badge's page. Both child screens are started for a result, and a RESULT_OK from
 * either one finishes this screen with RESULT_OK as well.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elririo.model.Badge;
import com.elririo.model.Page;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.BrandSearchView;
import com.elririo.ui.view.SearchView2;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

public class BrandSearchActivity extends BaseAlertActivity {

    /**
     * Declared as SearchView2, but setUpView casts it to BrandSearchView to set the search base.
     */
    protected SearchView2 searchView;

    private List<Page> pages;

    /**
     * The search base has to be loaded before setSearchBase, which receives the pages list.
     */
    private void setUpView() {
        setContentView(Layout2.brand_search_view);

        searchView = (BrandSearchView) findViewById(ViewIds.search_view);
        searchView.initViews();
        loadSearchBase();
        ((BrandSearchView) searchView).setSearchBase(pages);
        searchView
                .setOnItemClickListener(new BrandSearchItemClickListener(this));
    }

    /**
     * A String opens the server search only when the network is available, and a blank keyword is
     * left out while the search still opens; a Page opens its details; any other type is ignored.
     */
    final void onResultSelected(Object resultData) {
        if (resultData instanceof String) {
            AppStateManager manager = AppStateManager.getInstance();

            if (manager.isNetworkAvailable()) {

                String keyword = (String) resultData;

                Intent intent = new Intent(this, ServerSearchActivity.class);

                if (TextHelper.isNotBlank(keyword))
                    intent.putExtra("keyword", keyword);

                intent.putExtra("from_wallet", true);

                startActivityForResult(intent, 2);
            }
        } else if (resultData instanceof Page) {
            Intent intent = new Intent(this, BrandDetailsActivity.class);

            intent.putExtra("pageID",
                    ((Page) resultData).getId());

            intent.putExtra("from_wallet", true);

            startActivityForResult(intent, 1);
        }
    }

    private void onSearchReady() {

    }

    /**
     * Copies the manager's pages so the removals below leave the source list unchanged; for
     * example pages A, B and C with an available badge for B give the search base A and C.
     */
    private void loadSearchBase() {
        List<Page> result = AppStateManager.getInstance().getAllPages();
        pages = new ArrayList<Page>();

        if (result != null)
            pages.addAll(result);

        List<Badge> badges = AppStateManager.getInstance().getAvailableBadges();
        if (badges != null) {
            for (Badge badge : badges) {
                Page page = AppStateManager.getInstance().findPageById(
                        badge.getPageId());

                if (page != null)
                    for (Page p : result) {
                        if (page.getId().equals(p.getId()))
                            pages.remove(p);
                    }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1 (details) and 2 (server search) are the only results that finish this
        // screen.
        if ((requestCode == 1 || requestCode == 2)
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        onSearchReady();

        setUpView();
    }

}
