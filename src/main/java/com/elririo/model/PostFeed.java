/*
 * A list of post groups, with setters that let callers attach a page and a category after it is
 * built.
 */
package com.elririo.model;

import java.util.List;

/**
 * The news of a page or a category, in titled groups of posts.
 */
public interface PostFeed {
	List<PostGroup> getPostGroups();

	Page getPage();

	void setPage(Page page);

	void setCategory(Category category);
}
