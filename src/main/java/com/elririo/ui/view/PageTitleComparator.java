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

		// Pages with a blank name sort before pages with a name; blank names compare equal.
		boolean p1Named = TextHelper.isNotBlank(p1Title);
		boolean p2Named = TextHelper.isNotBlank(p2Title);
		if (p1Named && p2Named) {
			return p1Title.compareTo(p2Title);
		}
		return Boolean.compare(p1Named, p2Named);
	}

	@Override
	public int compare(Object a, Object b) {
		return comparePages((Page) a, (Page) b);
	}

}
