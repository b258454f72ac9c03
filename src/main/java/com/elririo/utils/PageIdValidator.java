package com.elririo.utils;

import com.elririo.model.Category;
import com.elririo.model.Page;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

public class PageIdValidator {

    private static List<Page> pages = new ArrayList<Page>();
    private static List<Category> categories = new ArrayList<Category>();
    /**
     * App state is captured once, when the class loads.
     */
    private static AppStateManager appState = AppStateManager.getInstance();

    /* Returns true if any of the app's pages has the given id. */

    public static boolean isValid(String id) {
        boolean pageId = false;

        // Scans every page from app state on each call and returns at the first id match.
        for (Page page : appState.getAllPages())
            if (TextHelper.equalsNullSafe(page.getId(), id))
                return true;

        return pageId;
    }
}
