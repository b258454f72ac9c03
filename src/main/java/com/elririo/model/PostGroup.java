/*
 * Read-only titled list of posts, built from a feed reply by PostGroupImpl.
 */
package com.elririo.model;

import java.util.List;

/**
 * A titled section of a news feed.
 */
public interface PostGroup {
	List<Post> getPosts();

	String getTitle();
}
