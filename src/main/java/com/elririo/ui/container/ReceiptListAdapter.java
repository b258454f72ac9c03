/*
 * Backs a receipt list, binding each receipt to a row with shop name, product name, total, date,
 * location and return count. Unless images are hidden, the row also shows a picture with a count
 * badge. getView asks getItemViewType first: positions equal to pendingIndex or completedIndex are
 * section headers of type 0. Other positions are receipt rows, type 1 without images and type 2
 * with them, so recycled views never cross layouts. setReceipts copies the given list, and both
 * section indices start at -1, which matches no position.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.receipt.Receipt;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReceiptListAdapter extends BaseListAdapter {

    private List<Receipt> receipts = new ArrayList<>();
    /**
     * Position of a section header; -1 matches no position.
     */
    private int pendingIndex = -1;
    private int completedIndex = -1;
    /**
     * Chooses the receipt row layout and its view type; section headers do not depend on it.
     */
    private boolean hideImages = false;

    // Helper functions

    protected View getReceiptView(int index, View convertView, ViewGroup parent) {
        View receiptItemView = convertView;

        if (receiptItemView == null) {
            // The layout is chosen only when inflating. A recycled view keeps the layout of its
            // type, which getItemViewType ties to hideImages.
            int layout = hideImages ? Layout2.receipt_list_item_noimage : Layout2.receipt_list_item;
            receiptItemView = inflater.inflate(layout, parent, false);
        }

        TextView itemTextView, imageMore;
        View imageMoreLayout, contentLayout;

        itemTextView = (TextView) receiptItemView.findViewById(ViewIds.price);
        TextView empNameView = (TextView) receiptItemView.findViewById(ViewIds.brand_name);
        TextView nameTextView = (TextView) receiptItemView.findViewById(ViewIds.name);
        TextView timeTextView = (TextView) receiptItemView.findViewById(ViewIds.time);
        TextView locationTextView = (TextView) receiptItemView.findViewById(ViewIds.location);

        TextView returnTextView = (TextView) receiptItemView.findViewById(ViewIds.return_status);
        TextView quantityTextView = (TextView) receiptItemView.findViewById(ViewIds.quantity);

        LoaderImageView iv = (LoaderImageView) receiptItemView.findViewById(ViewIds.icon);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Receipt receipt = (Receipt) getItem(index);

        // The count starts as getItemCount and is replaced by the number of products when the
        // product list is not empty.
        long count = receipt.getItemCount();
        if (receipt.getProducts() != null && receipt.getProducts().size() > 0)
            count = receipt.getProducts().size();

        if (!hideImages) {
            // The image URL comes from getProductImage, falling back to the first product's
            // image URL.
            String url = receipt.getProductImage();
            if (TextHelper.isBlank(url)) {
                if (receipt.getProducts() != null && receipt.getProducts().size() > 0) {
                    url = receipt.getProducts().get(0).getImageUrl();
                }
            }
            iv.loadImage(url, 0);
            // With more than one item the badge shows the count: 7 items show "7".
            if (count > 1) {
                imageMoreLayout = receiptItemView.findViewById(ViewIds.x_more_container);
                imageMoreLayout.setVisibility(View.VISIBLE);
                contentLayout = receiptItemView.findViewById(ViewIds.icon_container);
                contentLayout.setVisibility(View.VISIBLE);
                imageMore = (TextView) receiptItemView.findViewById(ViewIds.x_more_num);
                // Counts above 50 are capped, so 51 items show "50+".
                if (count > 50) {
                    imageMore.setText("50+");
                } else {
                    imageMore.setText(String.valueOf(count));
                }

            } else {
                imageMoreLayout = receiptItemView.findViewById(ViewIds.x_more_container);
                imageMoreLayout.setVisibility(View.GONE);
                // A single-item receipt hides the icon container when no URL was found, so no
                // empty frame shows.
                if (TextHelper.isNotBlank(url)) {
                    contentLayout = receiptItemView.findViewById(ViewIds.icon_container);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    contentLayout = receiptItemView.findViewById(ViewIds.icon_container);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        }

        if ((receipt.getShop() != null) && (TextHelper.isNotBlank(receipt.getShop().getShopName()))) {
            empNameView.setVisibility(View.VISIBLE);
            empNameView.setText(receipt.getShop().getShopName().toUpperCase(SettingsManager.getInstance().getLocale()));
        } else {
            // INVISIBLE rather than GONE keeps the row's layout in place when there is no shop
            // name.
            empNameView.setVisibility(View.INVISIBLE);
        }

        String name = receipt.getProductName();
        if (TextHelper.isBlank(name)) {
            if (receipt.getProducts() != null && receipt.getProducts().size() > 0) {
                name = receipt.getProducts().get(0).getTitle();
            }
        }
        // With several items the name gets a suffix for the rest. For example, name "Shirt" with
        // count 3 passes Shirt and 2 to the x_and_y_more format.
        if (TextHelper.isNotBlank(name)) {
            if (count > 1) {
                nameTextView.setText(TextHelper.formatMessage(context.getString(StringResources.x_and_y_more), name, Long.valueOf(count - 1)));
            } else {
                nameTextView.setText(name);
            }
        }

        // The quantity line is filled only in the no-image layout. A count of 0 or 1 uses the
        // one-item string with the argument 1.
        if (hideImages) {
            if (count > 1) {
                quantityTextView.setText(TextHelper.formatMessage(context.getString(StringResources.x_items), Long.valueOf(count)));
            } else {
                quantityTextView.setText(TextHelper.formatMessage(context.getString(StringResources.one_item), 1));
            }
        }

        // Same pattern as the item rows: a total of 1234.5 shows "$ 1,234.50" with comma and dot
        // separators.
        String number = new DecimalFormat("$ #,###.00").format(receipt.getTotal());
        itemTextView.setText(number);

        // The location depends on the purchase channel kept in getOrderType: STORE shows "full
        // address, state" only when both are present.
        if ("STORE".equalsIgnoreCase(receipt.getOrderType())) {
            if ((receipt.getShop() != null)
                    && (receipt.getShop().getFullAddress() != null)
                    && (receipt.getShop().getState() != null)) {
    
                locationTextView.setText(receipt.getShop().getFullAddress() + ", " + receipt.getShop().getState());
            } else {
                locationTextView.setText("");
            }
        } else if ("ONLINE".equalsIgnoreCase(receipt.getOrderType())) {
            locationTextView.setText(context.getString(StringResources.online_purchase));
        } else if ("PHONE".equalsIgnoreCase(receipt.getOrderType())) {
            locationTextView.setText(context.getString(StringResources.phone_purchase));
        } else {
            locationTextView.setText("");
        }

        String time = DateFormatter.formatDate(2, receipt.getDate());
        timeTextView.setText(time);

        // The return label shows getReturnQuantity and is hidden, with its space kept, when that
        // quantity is 0 or less.
        if (receipt.getReturnQuantity() > 0) {
            returnTextView.setVisibility(View.VISIBLE);
            returnTextView.setText(TextHelper.formatMessage(context.getString(StringResources.return_status), receipt.getReturnQuantity()));
        } else {
            returnTextView.setVisibility(View.INVISIBLE);
        }
        return receiptItemView;
    }

    /**
     * Headers inflate the section bar layout, whose root is the TextView itself. The label is
     * chosen by whether index equals completedIndex.
     */
    protected View getSectionView(int index, View convertView, ViewGroup parent) {
        View sectionView = convertView;

        if (sectionView == null) {
            sectionView = inflater.inflate(Layout2.section_bar, parent, false);
        }

        TextView sectionTextView = (TextView) sectionView;
        sectionTextView.setText(index == completedIndex ? StringResources.pending : StringResources.completed);

        return sectionView;
    }

    // Public methods

    public ReceiptListAdapter(Context context) {
        super(context);
    }

    /**
     * Null or empty input leaves the list empty.
     */
    public void setReceipts(List<Receipt> receipts) {
        this.receipts.clear();
        if (receipts != null && receipts.size() != 0) {
            this.receipts.addAll(receipts);
        }
    }

    // Overrides

    @Override
    public int getCount() {
        return receipts.size();
    }

    @Override
    public Object getItem(int position) {
        return receipts.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks section headers and is checked before hideImages, so a header keeps type 0
        // in both modes.
        if ((position == completedIndex) || (position == pendingIndex)) {
            return 0;
        }

        if (hideImages) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return getSectionView(position, convertView, parent);
        }

        return getReceiptView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Three types: section header, receipt row without image, and receipt row with image.
        return 3;
    }
}
