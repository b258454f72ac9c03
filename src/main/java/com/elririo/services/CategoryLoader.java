/*
 * Turns a categories reply into the app's category list and featured pages, stores both in
 * AppStateManager, and then signals the tab bar through reflection. Categories are read from
 * "MyCategory", or else "category", and sorted by name with a synthetic "All" entry first.
 * Featured pages come from "Featured", or else "featured". The returned list is the same one that
 * is stored.
 */
package com.elririo.services;

import com.elririo.model.Category;
import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.utils.settings.AppStateManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CategoryLoader {

    /**
     * With no "response" object, the stored list becomes empty rather than holding "All", because
     * sorting runs only inside the response branch. Featured pages are stored only when at least
     * one exists, so a reply without them leaves the previous featured pages in place.
     */
    @SuppressWarnings("unchecked")
    static Object parseCategories(JSONObject json) {
        JSONObject response = json.optJSONObject("response");

        List<Category> categories = new ArrayList<>();
        List<Page> pages = new ArrayList<>();

        if (response != null) {
            JSONArray categoryList = response.optJSONArray("MyCategory");
            if (categoryList == null) {
                categoryList = response.optJSONArray("category");
            }

            if (categoryList != null) {
                for (int i = 0; i < categoryList.length(); i++) {
                    JSONObject itemData = categoryList.optJSONObject(i);
                    if (itemData != null) {
                        Category cat = ModelFactory.getInstance().createCategory(itemData);
                        categories.add(cat);
                    }
                }
            }

            //sort categories
            categories = sortCategories(categories);

            JSONArray featuredPages = response.optJSONArray("Featured");
            if (featuredPages == null) {
                featuredPages = response.optJSONArray("featured");
            }

            if (featuredPages != null) {
                for (int i = 0; i < featuredPages.length(); i++) {
                    JSONObject pageJson = featuredPages.optJSONObject(i);
                    Page page = ModelFactory.getInstance().createPageFromJson(pageJson, false);
                    pages.add(page);
                }
            }
        }

        AppStateManager.getInstance().setCategories(categories);
        if (pages != null && pages.size() > 0) {
            AppStateManager.getInstance().setFeaturedPages(pages);
        }
        try {


            // The static method is looked up by name at run time. Any failure, such as the class
            // being absent, is caught and ignored, so parsing still returns the categories.
            Class<?> c = Class.forName("com.elririo.ui.activity.TabBarActivity");
            if (c != null) {
                final Method m = c.getDeclaredMethod("setTOCChangeFlagsAll", new Class[]{boolean.class});
                if (m != null)
                    m.invoke(null, true);
            }
        } catch (Exception e) {

        }

        return categories;
    }

    @SuppressWarnings("unchecked")
    private static List<Category> sortCategories(List<Category> categories) {

        List<Category> activeCategories = new ArrayList<>();

        // Sorts the passed-in list in place using CategoryNameComparator, before copying it.
        Collections.sort(categories, new CategoryNameComparator());
        for (Category category : categories) {
            activeCategories.add(category);
        }

        Category allCategory = ModelFactory.getInstance().createEmptyCategory();
        allCategory.setName("All");
        allCategory.setCategoryId(null);
        activeCategories.add(0, allCategory);

        return activeCategories;
    }
}
