/*
 * Backs the badge list with a fixed request row at position 0 followed by the badges, so list
 * position p maps to badges index p - 1. setData keeps only badges whose page id resolves to a
 * page in AppStateManager, and createBadgeView looks that page up again for its name and logo. Two
 * view types let the list recycle each kind of row separately, and the click listeners test the
 * same types.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.Badge;
import com.elririo.model.Page;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

class BadgeListAdapter extends BaseListAdapter {
    final BadgesActivity activity;
    /**
     * Holds only badges whose page resolved when setData ran; BadgeDeleteFailureHandler also
     * appends to it directly.
     */
    List<Badge> badges = new ArrayList<Badge>();
    private Context context;

    public BadgeListAdapter(BadgesActivity a, Context context) {
        super(context);
        activity = a;
        this.context = context;
    }

    private View createRequestItemView(View convertView, int position) {
        if (convertView == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            // The request row carries no per-item data, so a recycled view is returned as it is.
            final View view = factory.inflate(Layout2.badge_list_item_request_new, null, false);
            convertView = view;
        }
        return convertView;
    }

    private View createBadgeView(View convertView, int position) {
        if (convertView == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            final RelativeLayout view = (RelativeLayout) factory.inflate(Layout2.badge_list_item, null, false);
            convertView = view;
        }

        Badge badge = (Badge)getItem(position);
        // Relies on setData having kept only badges whose page resolves, since page is used
        // without a null check.
        Page page = AppStateManager.getInstance().findPageById(badge.getPageId());
        TextView pageNameView = (TextView)convertView.findViewById(ViewIds.brand_name);
        pageNameView.setText(page.getName());


        LoaderImageView imageView = ((LoaderImageView)convertView.findViewById(ViewIds.brand_logo));
        // The page picture URL and the value 4 are passed to the image loader.
        imageView.loadImage(page.getPictureUrl(), 4);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }

    @Override
    public void setData(Object d) {
        if(badges != null)
            badges.clear();
        // Null or non-list data leaves the list empty, and a badge with a blank page id or no
        // matching page is dropped.
        if(d != null && d instanceof List) {
            List<Badge> bs = (List<Badge>)d;
            for(Badge badge : bs) {
                Page page = null;
                if(TextHelper.isNotBlank(badge.getPageId()))
                    page = AppStateManager.getInstance().findPageById(badge.getPageId());
                if(page != null)
                    badges.add(badge);
            }
        }
    }

    @Override
    public int getCount() {
        // An empty list shows no rows, not even the request row; three badges give four rows.
        return badges == null || badges.size() == 0 ? 0 : badges.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the request row and has no item, so this returns null there.
        return position <= 0 ? null : badges.get(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getViewTypeCount: type 0 for the request row, type 1 for every badge
        // row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return position == 0 ?
                createRequestItemView(convertView, position) :
                createBadgeView(convertView, position);
    }
}
