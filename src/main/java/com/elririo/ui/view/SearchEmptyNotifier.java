/*
 * Runnable that shows an error dialog with the search_term_empty message on the TOCSearchView's
 * context, passing null for the last two arguments.
 */
package com.elririo.ui.view;

import com.elririo.ui.StringResources;
import com.elririo.utils.DialogUtils;

class SearchEmptyNotifier implements Runnable{
	final TOCSearchView searchView;
	
	SearchEmptyNotifier(TOCSearchView searchView){
		this.searchView=searchView;
	}
	
	@Override
	public void run() {
		DialogUtils.createErrorDialog(searchView.context,
				searchView.context.getString(StringResources.search_term_empty),
				null, null).show();
	}
	
}
