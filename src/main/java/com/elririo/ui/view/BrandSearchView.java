/*
 * A search view over a fixed list of pages. setSearchBase sorts the list in place with
 * PageTitleComparator and installs a fresh adapter that shows all of it. Each query change keeps
 * the pages whose name contains the query, ignoring case under the app's locale, and passes them
 * with the query text to the adapter.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elririo.model.Page;
import com.elririo.ui.container.BrandSearchAdapter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrandSearchView extends SearchView2
{
    private List<Page> searchablePages;
    private BrandSearchAdapter pageAdapter;
    
    public BrandSearchView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public BrandSearchView(Context context) 
    {
        super(context);
    }

    private void showResults(List<Page> pages)
    {
        // The adapter gets the raw box text, not a trimmed or lowercased copy.
        pageAdapter.setQuery(searchBox.getEditableText().toString());
        pageAdapter.setPages(pages);
        pageAdapter.notifyDataSetChanged();
    }
    
    private void setupAdapter()
    {
        pageAdapter = new BrandSearchAdapter(context);
        resultList.setAdapter(pageAdapter);
        pageAdapter.setPages(searchablePages);
        // Casting null to String makes the call resolve to the setQuery that takes a String.
        pageAdapter.setQuery((String)null);
        pageAdapter.notifyDataSetChanged();
    }
    
    private void sortPages()
    {
        if (searchablePages != null && searchablePages.size() > 0)
        {
            PageTitleComparator comparator = new PageTitleComparator(this);
            // Sorting happens on the caller's own list, so its order changes for the caller too.
            Collections.sort(searchablePages, comparator);
        }
    }
    
    @Override
    protected void onQueryChanged(String query)
    {
        List<Page> pages = new ArrayList<Page>();
        if (TextHelper.isBlank(query))
        {
            // A blank query shows the whole base list, which is null if no base was set.
            pages = searchablePages;
        }
        else
        {
            if (searchablePages != null)
            {
                for (Page page : searchablePages)
                {
                    String pageName = page.getName();
                    // A page with a blank name never matches, and matches keep the sorted order.
                    // Example: the query "sTo" matches a page named "Blue Store".
                    if (TextHelper.isNotBlank(pageName) && pageName.toLowerCase(SettingsManager.getInstance().getLocale()).contains(query.toLowerCase(SettingsManager.getInstance().getLocale())))
                    {
                        pages.add(page);
                    }
                }
            }
        }
        
        showResults(pages);
    }

    public void setSearchBase(List<Page> pages)
    {
        // Must be called before any query, since showResults uses the adapter created here.
        this.searchablePages = pages;
        sortPages();
        setupAdapter();
    }
}
