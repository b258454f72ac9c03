package com.elririo.ui.view;

import com.elririo.model.Page;
import com.elririo.utils.TextHelper;

import java.util.Comparator;

/**
 * Orders pages by name.
 */
class PageTitleComparator implements Comparator {

	final BrandSearchView searchView;
	
	PageTitleComparator(BrandSearchView searchView){
		this.searchView=searchView;
	}
	
	public int comparePages(Page p1, Page p2) {
		String p1Title = p1.getName();
		String p2Title = p2.getName();

		// A blank name on either side compares equal, so the order is not total and a sort can
		// leave blank-named pages anywhere.
		if (TextHelper.isNotBlank(p1Title) && TextHelper.isNotBlank(p2Title)) {
			return p1Title.compareTo(p2Title);
		}
		return 0;
	}

	@Override
	public int compare(Object a, Object b) {
		return comparePages((Page) a, (Page) b);
	}

}
