/*
 * Titled list of posts that parseJson fills from one entry of a feed reply's response array, as
 * PostFeedImpl does for each group.
 */
package com.elririo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A feed section read from keys title and posts[].
 */
class PostGroupImpl implements PostGroup {

	private String title;
	private List<Post> posts = new ArrayList<Post>();

	PostGroupImpl() {
	}

	void parseJson(JSONObject json) {
		this.title = json.optString("title");
		// A new list on each parse, and entries of posts that are not objects are skipped. Each
		// remaining entry becomes a post through the PostImpl constructor, so the list never holds
		// null.
		this.posts = new ArrayList<Post>();
		JSONArray array = json.optJSONArray("posts");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject postJson = array.optJSONObject(i);
				if (postJson != null) {
					this.posts.add(new PostImpl(postJson));
				}
			}
		}
	}

	@Override
	public List<Post> getPosts() {
		return this.posts;
	}

	@Override
	public String getTitle() {
		return this.title;
	}
}
