/*
 * Adapter for a list of orders. setData keeps only orders that pass isDisplayable, and getView
 * fills each row with a title, value text, quantity text, an optional count, an expiry line and a
 * thumbnail. isDisplayable and formatQuantity are static and need no adapter instance. Row text
 * comes from StoreMessageHelper and DateFormatter, and the thumbnail source comes from
 * BitmapUtils.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.model.store.OrderProduct;
import com.elririo.model.store.WalletItemType;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class TicketListAdapter extends BaseListAdapter
{
    protected Context context;
    /**
     * Filtered copy of the last setData input; getCount, getItem and getView all index into it.
     */
    protected List<Order> orders = new ArrayList<Order>();

    public TicketListAdapter(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Gift cards and cash vouchers always pass. Other orders need a store item on their offer or
     * on their first product; later products are never checked. Example: no offer plus products
     * [p], where p has a store item, passes; no offer and an empty product list fails.
     */
    public static boolean isDisplayable(Order order)
    {
        if (order.getItemType() == WalletItemType.GiftCard || order.getItemType() == WalletItemType.CashVoucher)
            return true;

        Offer offer = order.getOffer();
        List<OrderProduct> products = order.getProducts();

        OrderProduct product;

        if (products != null && products.size() > 0)
            product = products.get(0);
        else
            product = null;

        return (offer != null && offer.getStoreItem() != null) ||
               (product != null && product.getStoreItem() != null);
    }

    /**
     * Cases in priority order: a refunded order gives the payment_pending string, a gift card
     * gives its total as currency inside available_amount_, and anything else gives its revision
     * number.
     */
    public static String formatQuantity(Order order)
    {
        String text;

        if (order.isRefunded())
            text = TextHelper.getAppString(StringResources.payment_pending);
        else if (order.getItemType() == WalletItemType.GiftCard)
        {
            String sAmount;
            NumberFormat format = NumberFormat.getCurrencyInstance();
            // Currency.getInstance throws IllegalArgumentException for a code that isn't a valid
            // ISO 4217 code.
            format.setCurrency(Currency.getInstance(order.getCurrency()));
            // Drops forced decimals for whole amounts, while the currency's maximum still applies:
            // with a US default locale, 25 in USD gives "$25" and 25.5 gives "$25.5".
            format.setMinimumFractionDigits(0);
            sAmount = format.format(order.getTotalAmount());

            text = TextHelper.formatMessage(TextHelper.getAppString(StringResources.available_amount_), sAmount);
        }
        else
            text =String.valueOf(order.getRevision());

        return text;
    }

    @Override
    public void setData(Object data)
    {
        // Cleared first, so null data leaves the adapter empty.
        orders.clear();

        if (data != null)
        {
            // Unchecked cast: the data must be a List whose elements are Order, or iteration
            // throws ClassCastException.
            for (Order order : (List<Order>) data)
            {
                if (isDisplayable(order))
                    orders.add(order);
            }
        }
    }

    public boolean removeOrder(Order order)
    {
        if (orders != null && orders.size() > 0)
        {
            for (Order o : orders)
            {
                // Matches by id through equalsNullSafe and removes only the first match. Returning
                // right after the removal avoids a ConcurrentModificationException from the
                // for-each loop.
                if (TextHelper.equalsNullSafe(o.getId(), order.getId()))
                {
                    orders.remove(o);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public int getCount()
    {
        return orders.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return orders.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // Reuses the recycled view when one is given, so every field below is set on both branches
        // to clear the previous row's state.
        if (view == null)
            view = inflater.inflate(Layout2.ticket_list_item, viewgroup, false);

        Order order = orders.get(i);

        ((TextView)view.findViewById(ViewIds.offer_title)).setText(StoreMessageHelper.getOrderTitle(order));
        ((TextView)view.findViewById(ViewIds.offer_type)).setText(StoreMessageHelper.getOrderValueText(order));
        ((TextView)view.findViewById(ViewIds.quantity)).setText(formatQuantity(order));

        TextView giftedTextLabelView = (TextView)view.findViewById(ViewIds.gifted_label);
        TextView giftedTextView = (TextView)view.findViewById(ViewIds.gifted);

        // INVISIBLE rather than GONE keeps the row's layout spacing the same when the count is
        // zero.
        if (order.getItemCount() > 0)
        {
            giftedTextLabelView.setVisibility(TextView.VISIBLE);
            giftedTextView.setVisibility(TextView.VISIBLE);
            giftedTextView.setText(String.valueOf(order.getItemCount()));
        }
        else
        {
            giftedTextLabelView.setVisibility(TextView.INVISIBLE);
            giftedTextView.setVisibility(TextView.INVISIBLE);
        }

        // Paid orders show the expired label and hide the date; others show expires_ and the
        // created date in MEDIUM format.
        if (order.isPaid())
        {
            ((TextView)view.findViewById(ViewIds.expires_label)).setText(StringResources.expired);
            view.findViewById(ViewIds.expire).setVisibility(View.GONE);
        }
        else
        {
            ((TextView)view.findViewById(ViewIds.expires_label)).setText(StringResources.expires_);
            view.findViewById(ViewIds.expire).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(ViewIds.expire)).setText(DateFormatter.formatDate(java.text.DateFormat.MEDIUM, order.getCreatedDate()));
        }

        LoaderImageView categoryThumbView = (LoaderImageView) view.findViewById(ViewIds.ticket_image);
        
        // Center-crop fills the thumbnail frame and trims the edges of images with a different
        // aspect ratio.
        categoryThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        categoryThumbView.loadImage(BitmapUtils.getOrderTitle(order), 0);

        return view;
    }

}
