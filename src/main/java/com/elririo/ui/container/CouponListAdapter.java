/*
 * Renders one coupon row per order, reusing the inflater and orders list from TicketListAdapter.
 * Each row shows the order title, its value text and an image whose address BitmapUtils derives
 * from the order. A CouponViewHolder kept in the row's tag lets recycled rows skip the view
 * lookups.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.store.Order;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.StoreMessageHelper;

public class CouponListAdapter extends TicketListAdapter {
    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;

        // A null convertView means there is no recycled row, so a row is inflated and its child
        // views are cached in a holder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(Layout2.shop_checkout_coupon_item,
                    parent, false);
            holder = new CouponViewHolder(this);
            holder.image = (LoaderImageView) convertView
                    .findViewById(ViewIds.coupon_image);
            holder.title = (TextView) convertView.findViewById(ViewIds.title);
            holder.type = (TextView) convertView.findViewById(ViewIds.type);
            convertView.setTag(holder);

        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        // The position indexes straight into orders, so the adapter's count must not exceed
        // orders.size().
        Order order = orders.get(position);
        holder.title.setText(StoreMessageHelper.getOrderTitle(order));
        holder.type.setText(StoreMessageHelper.getOrderValueText(order));
        LoaderImageView image = holder.image;
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.loadImage(BitmapUtils.getOrderTitle(order), 0);
        return convertView;
    }
}
