/*
 * Posts the category table of contents as a JSON body to category/toc, then refreshes the data
 * that depends on categories. setCategories supplies the list that buildTocJson serializes.
 * addCategory queues categories whose filtered lists need refreshing. After the reply,
 * parseResponse reloads the category list and refreshes the unfiltered news, events and offers. It
 * then refreshes filtered copies for each queued category, or for every category when the queue is
 * empty.
 */
package com.elririo.services;

import com.elririo.model.Category;
import com.elririo.model.Page;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCategories extends JsonApiRequest
{

	private List<Category> pendingCategories;
	private List<Category> categories;

	SyncCategories()
	{

	}


	// refreshes the category-dependent lists, filtered by the given category when set
	private void syncCategory(Category category)
	{

		NewsService newsService = ServiceFactory.getInstance().createNewsService();
		PageEventsService eventsService = ServiceFactory.getInstance().createPageEventsService();
		OffersListService offersListService = ServiceFactory.getInstance().createOffersListService();

		// A category without an id refreshes the unfiltered lists, the same as null. The casts
		// require all three services to implement CategoryAware.
		if(category != null && category.getCategoryId() != null)
		{
			((CategoryAware) newsService).applyCategory(category);
			((CategoryAware) eventsService).applyCategory(category);
			((CategoryAware) offersListService).applyCategory(category);
		}

		newsService.refresh();
		eventsService.refresh();
		offersListService.refresh();
	}

	@Override
	protected Object parseResponse(JSONObject response)
	{
		CategoriesRequest tr = ServiceFactory.getInstance().createCategoriesRequest();
		tr.refresh();

		syncCategory(null);

		if( pendingCategories == null || pendingCategories.size() == 0)
		{
			if(categories != null)
			{
				for(int i =0; i< categories.size(); i++)
				{
					syncCategory(categories.get(i));
				}

			}
		}
		else
		{
			for(int i =0; i< pendingCategories.size(); i++)
			{
				syncCategory(pendingCategories.get(i));
			}

		}

		// Clearing the queue means the next run covers all categories unless addCategory is called
		// again.
		pendingCategories = null;

		return null;

	}

	@Override
	protected void addHeaders(HttpRequestBase req)
	{
		super.addHeaders(req);

		req.setHeader("Content-Type", "application/json");

	}

	@Override
	protected String buildUrl()
	{

		setMutation(true);
		setMethod(ServiceHttpMethod.Post);
		setJsonBody(true);

		// The auth token goes in the query string as well as in the parameters.
		return buildUrl("category/toc" + "?token=" + AppStateManager.getInstance().getAuthToken());

	}


	/**
	 * Categories whose id does not parse as a long are left out: ids "12" and "abc" give one
	 * entry, for 12. Page ids are parsed as longs too. A JSON failure returns null, and
	 * buildParams then sends no toc.
	 */
	private JSONArray buildTocJson()
	{

		JSONArray jsonArray = new JSONArray();
		try
		{
			for(int i=0; i< this.categories.size(); i++)
			{
				Category c = categories.get(i);
			
				JSONObject 	catJson = new JSONObject();
			
				try
				{
					long categoryId = Long.parseLong(c.getCategoryId());
					catJson.put("category_id", categoryId);
				}
				catch (NumberFormatException e)
				{
					continue;
				}
				catJson.put("name", c.getName());
				catJson.put("iconURL", c.getLogoUrl());

				JSONArray pageIds = new JSONArray();
				for(int f=0; f< c.getPages().size(); f++)
				{
					long pageId = Long.parseLong(c.getPages().get(f).getId());
					pageIds.put(pageId);
				}

				catJson.put("page_ids", pageIds);
				jsonArray.put(catJson);
			
			}

			
		}
		catch (JSONException e)
		{
			return null;
		}


		return jsonArray;
	}

	@Override
	protected Map<String, Object> buildParams()
	{


		Map<String, Object> map = new HashMap<>();
		map.put("token", AppStateManager.getInstance().getAuthToken());

		JSONArray array = buildTocJson();
		if(array != null)
		{
			map.put("toc", array);
		}

		return map;
	}

	public void addCategory(Category category)
	{
		if(pendingCategories == null)
			pendingCategories = new ArrayList<>();

		// contains uses the category's equals, so equal categories are queued only once.
		if(pendingCategories.contains(category) == false)
			pendingCategories.add(category);
	}

	public void setCategories(List<Category> categories)
	{
		this.categories = categories;
	}
}
