/*
 * Lists the products on one receipt, one row each. A row has a return badge, an optional image,
 * the title, SKU, a colour and size line, quantity, price and a share icon. setItems copies the
 * products to show. setReceipt keeps the receipt that a share click passes to the share dialog
 * along with the row index. The two flags change how rows are drawn. ReceiptItemClickListener
 * reads the package-level context and receipt fields.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.receipt.ProductInfo;
import com.elririo.model.receipt.Receipt;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReceiptItemAdapter extends BaseListAdapter {

    Context context;
    private List<ProductInfo> items = new ArrayList<ProductInfo>();
    /**
     * When true, every row hides its image view.
     */
    private boolean hideImages = false;
    /**
     * When true, an item that is not returned and has a negative quantity shows the absolute value
     * in its badge.
     */
    private boolean showAbsoluteReturns = false;
    Receipt receipt;

    public ReceiptItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be set before any share icon is clicked, because the click listener reads it at click
     * time.
     */
    public void setReceipt(Receipt r) {
        this.receipt = r;
    }

    /**
     * Null or empty input leaves the list empty, and getCount follows the copied list.
     */
    public void setItems(List<ProductInfo> items) {
        this.items.clear();
        if ((items != null) && (items.size() > 0)) {
            this.items.addAll(items);
        }
    }

    public void setHideImages(boolean hide) {
        this.hideImages = hide;
    }

    public void setShowAbsoluteReturns(boolean showAbsoluteReturns) {
        this.showAbsoluteReturns = showAbsoluteReturns;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        View receiptItemView = view;

        if (receiptItemView == null) {
            // Inflated against the parent without attaching it, so the list's layout params apply.
            receiptItemView = inflater.inflate(Layout2.receipt_singleitem_details, parent, false);
        }

        // index must be below getCount; items.get throws otherwise.
        ProductInfo item = items.get(index);

        TextView returnMark = (TextView) receiptItemView.findViewById(ViewIds.return_mark);
        // The badge count is the return quantity when positive. Otherwise it is getQuantity for a
        // returned item, or its absolute value when showAbsoluteReturns is set, so -2 shows as 2.
        // A count of 0 or less hides the badge.
        long qty = 0;
        if (item.getReturnQuantity() > 0) {
            qty = item.getReturnQuantity();
        } else {
            if (item.isReturned()) {
                qty = item.getQuantity();
            } else if (this.showAbsoluteReturns) {
                qty = Math.abs(item.getQuantity());
            }
        }
        if (qty > 0) {
            returnMark.setVisibility(View.VISIBLE);
            returnMark.setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.return_status), Long.valueOf(qty)));
        } else {
            returnMark.setVisibility(View.GONE);
        }

        LoaderImageView imageView = (LoaderImageView) receiptItemView.findViewById(ViewIds.icon);
        if (hideImages) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The image is loaded from getImageUrl, which is the value the loader takes here.
            imageView.loadImage(item.getImageUrl(), 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        TextView itemTextView = (TextView) receiptItemView.findViewById(ViewIds.item_name);
        itemTextView.setText(item.getTitle());

        itemTextView = (TextView) receiptItemView.findViewById(ViewIds.item_number);
        itemTextView.setText(TextHelper.formatMessage(context.getString(StringResources.item_no_), item.getSku()));

        // The size and colour line is hidden only when both getColor and getSize are blank; the
        // two values fill that line's format string.
        if (TextHelper.isBlank(item.getColor()) && TextHelper.isBlank(item.getSize())) {
            receiptItemView.findViewById(ViewIds.item_size_color).setVisibility(View.GONE);
        } else {
            receiptItemView.findViewById(ViewIds.item_size_color).setVisibility(View.VISIBLE);
            itemTextView = (TextView) receiptItemView.findViewById(ViewIds.item_size_color);
            itemTextView.setText(TextHelper.formatMessage(context.getString(StringResources.color_size), item.getColor(), item.getSize()));
        }

        itemTextView = (TextView) receiptItemView.findViewById(ViewIds.item_quantity);
        itemTextView.setText(TextHelper.formatMessage(context.getString(StringResources.quantity_x), Long.valueOf(item.getQuantity())));

        // Uses the default locale's symbols. With comma and dot separators, 1234.5 gives "$
        // 1,234.50" and 0.5 gives "$ .50", because the pattern requires no integer digit.
        String number = new DecimalFormat("$ #,###.00").format(item.getPrice());
        itemTextView = (TextView) receiptItemView.findViewById(ViewIds.item_price);
        itemTextView.setText(number);

        ImageView shareIcon = (ImageView) receiptItemView.findViewById(ViewIds.share_receipt);
        // When either feature is on, the listener captures this row's index, which is handed to
        // the share dialog together with the receipt.
        if (AppStateManager.getInstance().isReceiptRepurchaseEnabled() || AppStateManager.getInstance().isReceiptSharingEnabled()) {
            shareIcon.setOnClickListener(new ReceiptItemClickListener(this, index));
        } else {
            shareIcon.setVisibility(View.GONE);
        }

        return receiptItemView;
    }
}
