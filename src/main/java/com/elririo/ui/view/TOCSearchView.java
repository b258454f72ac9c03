/*
 * A table-of-contents search panel built on SearchBarView. initViews wires the search box key
 * listener, the search button and the result list. search shows a searching state and passes the
 * query to a hosting ArchiveResultCallback; results arrive later through onResultsLoaded or
 * showNetworkError, which replace that state with pages or a message. The empty view serves both
 * as the progress indicator and as the message area.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.model.Page;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.ArchiveResultCallback;
import com.elririo.ui.container.PageSearchAdapter;
import com.elririo.utils.TextHelper;

import java.util.List;

public class TOCSearchView extends SearchBarView {
	private ImageButton searchButton;
	private PageSearchAdapter tocAdapter;
	private ListView tocList;
	private InputMethodManager inputMethodManager2;
	private View emptyView;
	List<Page> results;
	private AdapterView.OnItemClickListener itemClickListener = new TocItemClickListener(this);

	public TOCSearchView(Context context) {
		super(context);
		// The inherited context field is set here because initViews, showSearching and the adapter
		// all use it.
		this.context = context;
	}
	
	public TOCSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	private void showSearching(String query) {
		// Hides the keyboard, clears old results and shows the spinner with a searching message
		// before the host is told, so stale pages never show during a search.
		inputMethodManager2.hideSoftInputFromWindow(this.getWindowToken(), 0);
		
		// change the empty message to track progress
		emptyView.setVisibility(View.VISIBLE);
		tocAdapter.setData(null);
		tocAdapter.notifyDataSetChanged();
		
		findViewById(ViewIds.empty_spinner).setVisibility(View.VISIBLE);
		((TextView)findViewById(ViewIds.empty_text))
			.setText(TextHelper.formatMessage(getResources().getString(StringResources.searching_for), query));
		// Only a context that implements ArchiveResultCallback is told the query; otherwise no one
		// is notified.
		if (context instanceof ArchiveResultCallback) {
			((ArchiveResultCallback)context).onMessage(query);
		}
	}
	
	final void search(String query) {
		// A blank query skips the searching state and instead posts a SearchEmptyNotifier to run
		// later on the view's message queue.
		if (TextHelper.isNotBlank(query)) {
			showSearching(query);
		} else {
			post(new SearchEmptyNotifier(this));
		}
	}
	
	private void initList() {
    	tocList = (ListView)this.findViewById(ViewIds.toc_list);
        tocAdapter = new PageSearchAdapter(context);
        tocList.setAdapter(tocAdapter);
		tocList.setOnItemClickListener(itemClickListener);
		// setup empty view
	    emptyView = findViewById(ViewIds.empty_view);

	    tocList.setEmptyView(emptyView);
	    // Hidden right after setEmptyView, which shows it for the still-empty adapter, so nothing
	    // appears until the first search.
	    emptyView.setVisibility(View.GONE);	
    }
	
	@Override
	public void initViews() {
		// Runs first because searchBox is set up by the base class.
		super.initViews();
	    
		searchBox.setOnKeyListener(new SearchKeyListener(this));
		searchButton = (ImageButton)this.findViewById(ViewIds.search_button);
		searchButton.setOnClickListener(new SearchClickListener(this));
		inputMethodManager2 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

		initList();
	}
	
	@SuppressWarnings ("unchecked")
	public void onResultsLoaded(String query, Object result) {
		// A result that is not a List is ignored, which leaves the spinner running; a null or
		// empty list stops the spinner and shows the no-results text.
		if (result instanceof List<?>) {
			results = (List<Page>)result;
			
			if (results != null && results.size() > 0) {
				tocAdapter.setData(results);
				tocAdapter.notifyDataSetChanged();
			} else {
				findViewById(ViewIds.empty_spinner).setVisibility(View.GONE);
				((TextView)findViewById(ViewIds.empty_text)).setText(StringResources.no_results_found);
			}
		}
	}

	public void searchCurrentText() {
		// Skips the blank check that search makes, so even empty text shows the searching state.
		showSearching(getSearchText());
	}

	public void showNetworkError() {
		findViewById(ViewIds.empty_spinner).setVisibility(View.GONE);
		((TextView)findViewById(ViewIds.empty_text)).setText(StringResources.network_error);
	}
}
