/*
 * Category filled either from JSON, with each nested page parsed into a PageImpl, or field by
 * field through the setters.
 */
package com.elririo.model;

import com.elririo.utils.TextHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CategoryImpl implements Category, Serializable  {
	private static final long serialVersionUID = -458357092482810640L;

	private String categoryID;
	private String name;
	private String logoURL;
	private List<Page> pages;

	/**
	 * Creates the list on the first call, so callers get an empty list instead of null on an
	 * instance that was never parsed.
	 */
	@Override
	public List<Page> getPages() {
		if(pages == null)
		{
			pages = new ArrayList<Page>();
		}
		return pages;
	}
	
	@Override
	public void setName(String name)
	{
		this.name = name;
	}


	void fromJson(JSONObject object)
	{
		categoryID = object.optString("category_id");
		name = object.optString("name");
		logoURL =  object.optString("iconURL");
		
		// Accepts either "iconURL" or "icon_url"; the camel-case key wins when both are present
		// and the first is not blank.
		if(TextHelper.isBlank(logoURL))
		{
			logoURL = object.optString("icon_url");
		}
		
		// The list is replaced on every parse, so calling fromJson twice does not append pages.
		pages = new ArrayList<Page>();
		JSONArray arr = object.optJSONArray("pages");
		if(arr != null)
		{
			JSONObject obj;
			PageImpl page;
			
			for(int i = 0; i < arr.length(); i++)
			{
				obj = arr.optJSONObject(i);
				
				// Skips array entries that are not JSON objects instead of adding empty pages.
				if(obj == null)
				{
					continue;
				}
				
				page = new PageImpl();
				page.parseDetails(obj);
				pages.add(page);
			}
		}
		
		// A blank or absent name is shown as "...".
		if(TextHelper.isBlank(name))
		{
			this.name = "...";
		}
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setCategoryId(String categoryId) {
		categoryID = categoryId;
	}

	@Override
	public String getCategoryId() {
		return categoryID;
	}
	
	@Override
	public void setLogoUrl(String logoUrl) {
		logoURL = logoUrl;
	}

	@Override
	public String getLogoUrl() {
		return logoURL;
	}

}
