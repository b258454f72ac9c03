/*
 * Single-method interface that lets a caller pass a category to a request.
 */
package com.elririo.services;

import com.elririo.model.Category;

/**
 * A request whose results can be narrowed to one category.
 */
public interface CategoryAware {
	void applyCategory(Category category);
}
