/*
 * Search button handler for TOCSearchView that searches for the box's current text. It does so
 * only when AppStateManager reports the network available; otherwise the click does nothing.
 */
package com.elririo.ui.view;

import android.view.View;

import com.elririo.utils.settings.AppStateManager;

class SearchClickListener implements View.OnClickListener {

	final TOCSearchView searchView;
	
	SearchClickListener(TOCSearchView searchView){
		this.searchView=searchView;
	}
	
	@Override
	public void onClick(View v) {

        if (AppStateManager.getInstance().isNetworkAvailable()) {
        	searchView.search(searchView.searchBox.getText().toString());
        }
	}

}
