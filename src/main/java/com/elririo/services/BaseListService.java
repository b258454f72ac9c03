/*
 * Holds the optional category and page that a list request is narrowed to, set through the two
 * interfaces, and leaves both protected for subclasses. It also builds a comma-separated fallback
 * id list from AppStateManager's categories.
 */
package com.elririo.services;

import com.elririo.model.Category;
import com.elririo.model.Page;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

/**
 * Base for the lists (news, offers, events) that are loaded for one page, one category, or all of
 * the user's categories.
 */
public abstract class BaseListService extends JsonApiRequest implements CategoryAware, PageScopedRequest {

	protected Category category;
	protected Page page;

	@Override
	public void applyCategory(Category category) {
		this.category = category;
	}

	@Override
	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * A full load reports only the complete result, with no stale cached one first (see setSilent).
	 */
	public void setFullLoad(boolean fullLoad) {
		setSilent(!fullLoad);
	}

	/**
	 * The ids of all the user's categories, comma separated, for a list with neither page nor
	 * category.
	 */
	protected String getDefaultIds() {
		StringBuilder ids = new StringBuilder();
		List<Category> categories = AppStateManager.getInstance().getCategories();
		if (categories != null) {
			for (Category c : categories) {
				if (c.getCategoryId() != null) {
					// Commas go only between ids, and categories without an id are skipped: ids 3,
					// null, 7 give "3,7", and no categories give an empty string.
					if (ids.length() > 0) ids.append(",");
					ids.append(c.getCategoryId());
				}
			}
		}
		return ids.toString();
	}
}
