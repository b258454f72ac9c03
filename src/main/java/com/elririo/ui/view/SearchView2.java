/*
 * Base for a search panel: the subclass must have inflated a layout holding the search box, clear
 * button, result list and empty view before calling initViews, which finds them by id and wires
 * text and click listeners; subclasses implement onQueryChanged.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elririo.ui.ViewIds;

public abstract class SearchView2 extends RelativeLayout {

	protected Context context;

	protected EditText searchBox;

	protected InputMethodManager inputMethodManager;

	protected ListView resultList;

	protected ImageButton clearButton;

	public SearchView2(Context context) {
		super(context);
		this.context = context;
	}

	public SearchView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	protected abstract void onQueryChanged(String query);

	/**
	 * findViewById returns null for ids missing from the inflated layout, and the calls after it
	 * then throw.
	 */
	public void initViews() {
		clearButton = (ImageButton) findViewById(ViewIds.clear_button);
		searchBox = (EditText) findViewById(ViewIds.search_box);
		// The keyboard shows a search action in place of enter.
		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		searchBox.setFocusable(true);
		searchBox.requestFocus();
		searchBox.addTextChangedListener(new SearchTextWatcher2(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		searchBox.addTextChangedListener(new SearchTextWatcher2(this));
		resultList = (ListView) findViewById(ViewIds.search_result_list);
		View emptyView = findViewById(ViewIds.empty_view);
		resultList.setEmptyView(emptyView);
	}
	/**
	 * Does nothing before initViews has run (resultList null) or for a null listener, so passing
	 * null never clears an existing listener.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		if(resultList!=null && itemClickListener != null){
			resultList.setOnItemClickListener(itemClickListener);
		}
	}
}
