/*
 * Tapping a TOC search result passes the Page at that position to the context, if the context
 * implements ArchiveResultCallback. With no results, or with another kind of context, the tap does
 * nothing.
 */
package com.elririo.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Page;
import com.elririo.ui.activity.ArchiveResultCallback;

class TocItemClickListener implements AdapterView.OnItemClickListener {

	final TOCSearchView searchView;
	
	TocItemClickListener(TOCSearchView searchView){
		this.searchView=searchView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

        if (searchView.results != null && searchView.results.size() > 0) {
			 Page selectedPage = searchView.results.get(position);

             if (searchView.context instanceof ArchiveResultCallback) {
                 ((ArchiveResultCallback) searchView.context).onLoaded(selectedPage);
             }
        }
		
		
	}

}
