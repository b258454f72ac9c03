/*
 * Supplies a ViewPager with one page per shop category. Each page is a newly inflated catalog
 * view, initialised with the shop id and its category. configure must run before the pager asks
 * for pages, because inflation needs the context and the count comes from the category list; with
 * no list the count is 0. Pages are added to the pager when created and removed when destroyed,
 * and each page object is its own view.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.elririo.model.shop.ShopCategory;
import com.elririo.ui.Layout2;
import com.elririo.ui.view.CatalogView;

import java.util.List;

public class CategoryPagerAdapter extends PagerAdapter {

    private List<ShopCategory> categories;
    private Context context;
    private String shopId;

    private View createCatalogView(ShopCategory category) {
        // The view is inflated with no parent, so the addView call in instantiateItem is what
        // attaches it to the pager.
        CatalogView view = (CatalogView) LayoutInflater.from(context).inflate(Layout2.root_catalog_item, null, false);
        view.init(shopId, category);
        return view;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = null;

        // A position past the end returns null instead of throwing. For example, position 3 with
        // three categories fails the size >= 4 test.
        if ((categories != null) && (categories.size() >= (position + 1))) {
            ShopCategory category = categories.get(position);

            view = createCatalogView(category);

            if (view.getParent() == null) {
                ViewPager viewPager = ((ViewPager) container);
                viewPager.addView(view);
            }
        }

        return view;
    }

    public void configure(Context context, List<ShopCategory> categories, String shopId) {
        this.context = context;
        this.categories = categories;
        this.shopId = shopId;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = ((ViewPager) container);
        viewPager.removeView((View) object);
    }
}
