/*
 * Shows Page search results, one row per page with logo, name, category and a fan count line.
 * setData sets an empty flag that getCount, getItem and getView all consult, so a non-list value
 * yields zero rows. Rows are inflated once and reused when the recycled view is a RelativeLayout.
 * No header rows are produced.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.Page;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;

import java.text.DecimalFormat;
import java.util.List;

public class PageSearchAdapter extends BaseListAdapter {
    private List<Page> pages;
    /**
     * Starts true, so the adapter reports no rows until setData receives a list.
     */
    private boolean empty = true;
    private Context context;

    public PageSearchAdapter(Context context) {
        super(context);
        this.context = context;
    }

    private void bindPage(RelativeLayout parent, Page page) {
        LoaderImageView pageImage = (LoaderImageView) parent.findViewById(ViewIds.brand_logo);
        pageImage.setLoadingImageEnabled(true);
        // The image loads from getPictureUrl and the category line shows getCategoryName.
        pageImage.loadImage(page.getPictureUrl(), 4);
        TextView pageName = (TextView) parent.findViewById(ViewIds.search_brand_name);
        TextView pageCategory = (TextView) parent.findViewById(ViewIds.search_brand_category);
        TextView pageFans = (TextView) parent.findViewById(ViewIds.search_brand_likes);
        pageName.setText(page.getName());
        pageName.setSingleLine();
        pageCategory.setText(page.getCategoryName());
        pageCategory.setSingleLine();
        // The fan count uses the default-locale number format, so 12500 fans reads as "12,500"
        // followed by the localized likes word in an English locale.
        pageFans.setText(DecimalFormat.getInstance().format(page.getFanCount()) + " " + context.getString(StringResources.likes));
        pageFans.setSingleLine();
    }

    private void setEmpty(boolean isEmpty) {
        empty = isEmpty;
    }

    @Override
    protected View getHeaderView(Object obj, View view, ViewGroup viewgroup) {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(Object obj) {
        // The raw value is also kept in the inherited data field. Any List, even an empty one,
        // clears the empty flag; null or a non-list value sets it and drops pages.
        data = obj;
        if (data instanceof List && data != null) {
            pages = (List<Page>) data;
            setEmpty(false);
        } else {
            pages = null;
            setEmpty(true);
        }
    }

    @Override
    protected View getItemView(Object obj, View view, ViewGroup viewgroup) {
        RelativeLayout relativelayout;
        // A recycled view is reused only if it is a RelativeLayout; otherwise a new row is
        // inflated without attaching it to a parent.
        if (view != null && (view instanceof RelativeLayout)) {
            relativelayout = (RelativeLayout) view;
        } else {
            relativelayout = (RelativeLayout) LayoutInflater.from(context).inflate(Layout2.toc_search_list_item, null, false);
        }
        // A non-Page item leaves the row unbound, still showing whatever it held before.
        if (obj instanceof Page) {
            bindPage(relativelayout, (Page) obj);
        }
        return relativelayout;
    }

    @Override
    public int getCount() {
        return !isEmpty() ? pages.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return !isEmpty() ? pages.get(i) : null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // getItem returns null while the adapter is empty, and then no view is built.
        Object obj = getItem(i);
        View result = null;
        if (obj != null) {
            result = getItemView(obj, view, viewgroup);
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }
}
