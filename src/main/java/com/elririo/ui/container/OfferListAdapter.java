/*
 * Adapts a list of offers to inbox-style rows for a list view. setData replaces the backing list.
 * getView recycles one row layout, resets its optional parts, then fills two text lines chosen by
 * offer type. A third badge line shows either a low remaining count or a clock icon for offers
 * near their date. formatDiscount builds the coupon line from the offer code when there is no
 * disclaimer.
 */
package com.elririo.ui.container;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.store.Offer;
import com.elririo.model.store.OfferType;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.TextHelper;

import java.util.List;

public class OfferListAdapter extends ListAdapterBase {
    /**
     * Middle dot placed between the shop name and the value on ticket rows.
     */
    private static String separator = "\u00b7";

    /**
     * Reads the offer code as a number: with rating 1 it is a currency amount, otherwise a whole
     * percent divided by 100, so a code of 15 reaches formatPercent as 0.15. A blank code gives an
     * empty line, and a non-numeric code makes parseDouble throw.
     */
    private String formatDiscount(Offer offer)
    {
        if(TextHelper.isBlank(offer.getCode()))
            return "";
        if (offer.getRating() == 1)
            return CurrencyFormatter.formatAmount(Double.parseDouble(offer.getCode())) + " " + context.getString(StringResources.off);
        return  AccuracyMath.formatPercent(Double.parseDouble(offer.getCode()) / 100.0) + " " + context.getString(StringResources.off);
    }

    private List<Offer> offers;

    protected OfferListAdapter() {
        super(null);
    }

    @Override
    public void setData(Object data) {
        // A null argument clears the list, so getCount reports zero. Any other value must be a
        // List, or the cast fails.
        offers = null;

        if (data != null) {
            offers = (List<Offer>) data;
        }
    }

    @Override
    public int getCount() {
        return offers == null ? 0 : offers.size();
    }

    @Override
    public Object getItem(int position) {
        return offers == null ? null : offers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(Layout2.inbox_list_item, parent, false);
        }

        Offer offer = (Offer) getItem(position);
        convertView.setTag(offer);
        convertView.findViewById(ViewIds.inboxRead).setVisibility(View.GONE);

        TextView detail1 = (TextView) convertView.findViewById(ViewIds.detail1);
        TextView detail2 = (TextView) convertView.findViewById(ViewIds.detail2);
        TextView detail3 = (TextView) convertView.findViewById(ViewIds.detail3);
        View limitedBanner = convertView.findViewById(ViewIds.limitedBanner);
        View divider = convertView.findViewById(ViewIds.div);
        ImageView providerImage = (ImageView) convertView.findViewById(ViewIds.giftIcon);

        // Rows are recycled, so every optional part is reset here before this offer's type decides
        // what to show again.
        detail1.setVisibility(View.VISIBLE);
        detail3.setVisibility(View.GONE);
        limitedBanner.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        providerImage.setVisibility(View.GONE);

        ((TextView)convertView.findViewById(ViewIds.offerTitle)).setText(offer.getName());
        ((LoaderImageView)convertView.findViewById(ViewIds.image)).loadImage(BitmapUtils.getOfferName(offer), 0);
        ((LoaderImageView)convertView.findViewById(ViewIds.image)).setScaleType(ImageView.ScaleType.CENTER_CROP);
        convertView.findViewById(ViewIds.pageName).setVisibility(View.GONE);

        // false for a missing (NaN) or non-positive price
        boolean isGiftCard = offer.getPrice() > 0.0;
        divider.setVisibility(isGiftCard ? View.VISIBLE : View.GONE);

        String line1 = "";
        String line2 = "";

        // Ticket rows always show the divider and the ticket icon. Promotion and Voucher fill the
        // second line only for gift cards, and Coupon leaves it empty.
        switch (offer.getType()) {
            case Coupon:
                line1 = TextHelper.isBlank(offer.getDisclaimer()) ? formatDiscount(offer) : offer.getDisclaimer();
                line2 = "";
                break;
            case Ticket:
                line1 = isGiftCard ? CurrencyFormatter.formatAmount(offer.getPrice()) : offer.getLocation();
                String location = offer.getShopName();
                if (TextHelper.isBlank(location)) {
                    location = "";
                }
                String value;
                if (offer.getStoreItem().getPrice() <= 0.0) {
                    value = context.getString(StringResources.free);
                } else {
                    value = CurrencyFormatter.formatAmount(offer.getStoreItem().getPrice())
                            + " " + context.getString(StringResources.value);
                }

                // The separator is added only when both parts are non-empty. For example, a blank
                // shop name with a free item gives just the free text.
                line2 = location + (value.length() > 0 && location.length() > 0 ? " " + separator + " " : "") + value;
                providerImage.setVisibility(View.VISIBLE);
                providerImage.setImageResource(Drawable2.ticket_icon_2x);
                divider.setVisibility(View.VISIBLE);

                break;
            case Promotion:
                line1 = isGiftCard ? CurrencyFormatter.formatAmount(offer.getPrice())
                        : TextHelper.isNotBlank(offer.getDisclaimer()) ? offer.getDisclaimer() : offer.getLocation();

                if (isGiftCard) {
                    line2 = CurrencyFormatter.formatAmount(offer.getStoreItem().getPrice()) + " " + context
                            .getResources().getString(StringResources.value);
                }
                break;
            case Voucher:
                line1 = isGiftCard ? CurrencyFormatter.formatAmount(offer.getPrice())
                        : offer.getLocation();

                if (isGiftCard) {
                    line2 = CurrencyFormatter.formatAmount(offer.getStoreItem().getPrice()) + " " + context
                            .getResources().getString(StringResources.value);
                }

                break;
            default:
                break;
        }

        detail1.setText(line1);
        detail2.setText(line2);

        // getId is used as a remaining count. A value from 1 to 10 shows that number followed by
        // the "left" string (4 gives "4" plus that string), except for coupons whose count is 1.
        // Otherwise, an updated time of -1 lets an offer due in 1 or 2 days show only the clock
        // icon.
        boolean showLimits = false;
        long offerCount = offer.getId();
        if (offerCount <= 10 && offerCount > 0 && (offer.getType() != OfferType.Coupon || offer.getCount() != 1 )) {
            detail3.setText(offerCount + " " + context.getString(StringResources.left));
            detail3.setBackgroundDrawable(null);
            showLimits = true;
        } else if (offer.getUpdatedTime() == -1) {
            long daysLeft = 0;

            if (offer.getPublishDate() != null) {
                daysLeft = DateFormatter.daysUntil(offer.getPublishDate());
            }

            if (daysLeft < 3 && daysLeft > 0) {
                detail3.setText("");
                detail3.setBackgroundResource(Drawable2.clock_icon_white);
                showLimits = true;
            }
        }

        // The banner follows the badge, so both stay hidden when neither condition held.
        detail3.setVisibility(showLimits ? View.VISIBLE : View.GONE);
        limitedBanner.setVisibility(showLimits ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
