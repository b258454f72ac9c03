/*
 * Holds the post groups parsed from a feed reply, plus a page and a category that callers set
 * afterwards. parseJson is the only way groups get in, and ModelFactory.createPostFeed runs it
 * only for a non-null reply.
 */
package com.elririo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A news feed read from the whole reply: response[] holds the post groups.
 */
class PostFeedImpl implements PostFeed {

	private List<PostGroup> postGroups = new ArrayList<PostGroup>();
	private Page page;
	private Category category;

	PostFeedImpl() {
	}

	void parseJson(JSONObject json) {
		// Starts a new list, so a second parse replaces the groups. Entries that are not objects
		// are skipped, so [{...}, "x"] gives one group.
		this.postGroups = new ArrayList<PostGroup>();
		JSONArray array = json.optJSONArray("response");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject groupJson = array.optJSONObject(i);
				if (groupJson != null) {
					PostGroupImpl group = new PostGroupImpl();
					group.parseJson(groupJson);
					this.postGroups.add(group);
				}
			}
		}
	}

	@Override
	public List<PostGroup> getPostGroups() {
		return this.postGroups;
	}

	@Override
	public Page getPage() {
		return this.page;
	}

	@Override
	public void setPage(Page page) {
		this.page = page;
	}

	@Override
	public void setCategory(Category category) {
		this.category = category;
	}
}
