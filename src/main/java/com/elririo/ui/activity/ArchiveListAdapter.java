/*
 * Renders each order in the archived-ticket list. getView reuses or inflates a row, picks a title,
 * and fills a primary and a secondary detail line according to the offer's type, or according to
 * the wallet item type when there is no offer. It then loads an image and calls updateStatusViews.
 * That method sets a status label and an optional quantity line from the status that
 * getTicketStatus derives. When the stored status is neither Redeemed nor InTransit,
 * getTicketStatus works it out from the revision, version and sequence counters. The orders list,
 * inflater and context come from TicketListAdapter.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.Event;
import com.elririo.model.store.Offer;
import com.elririo.model.store.OfferType;
import com.elririo.model.store.Order;
import com.elririo.model.store.TicketStatus;
import com.elririo.model.store.WalletItemType;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.TicketListAdapter;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;

import java.util.Date;

class ArchiveListAdapter extends TicketListAdapter {
    /**
     * Used here only for getString when building titles and status texts.
     */
    final ArchiveActivity activity;

    ArchiveListAdapter(ArchiveActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Sets the status text and quantity line of one row. Paid orders go straight to the expired
     * label with the quantity line hidden, and every other order goes through getTicketStatus.
     */
    private void updateStatusViews(Order ticket, View view) {
        TextView statusLabel = (TextView) view.findViewById(ViewIds.status_label);
        TextView quantityLabel = (TextView) view.findViewById(ViewIds.quantity_label);

        if (ticket.isPaid()) {
            statusLabel.setText(StringResources.expired);
            quantityLabel.setVisibility(View.GONE);
        } else {
            TicketStatus status = getTicketStatus(ticket);
            // The quantity line starts visible each time, so a recycled row never keeps an old
            // GONE. getTicketStatus yields only Redeemed, InTransit, Transferred or Unknown.
            int visibility = View.VISIBLE;
            switch (status) {
                case Redeemed:
                    statusLabel.setText(StringResources.redeemed);
                    quantityLabel.setText(TextHelper.formatMessage(activity.getString(StringResources.quantity_),
                            ticket.getStatusCode()));
                    break;
                case InTransit:
                    statusLabel.setText(StringResources.archived);
                    // The gift count is version plus sequence. For example, revision 3, version 1
                    // and sequence 2 format the gift-status text with 3 and 3, while version 0 and
                    // sequence 0 fall to the plain available text with 3.
                    if (ticket.getVersion() + ticket.getSequence() > 0) {
                        quantityLabel.setText(TextHelper.formatMessage(activity.getString(StringResources.available_gift_status), ticket.getRevision(), ticket.getVersion() + ticket.getSequence()));
                    } else {
                        quantityLabel.setText(TextHelper.formatMessage(activity.getString(StringResources.available_), ticket.getRevision()));
                    }
                    break;
                case Transferred:
                    statusLabel.setText(StringResources.gift_accepted);
                    visibility = View.GONE;
                    break;
                case Unknown:
                case Unredeemed:
                    statusLabel.setText(StringResources.invalid);
                    visibility = View.GONE;
                    break;
                default:
                    break;
            }
            quantityLabel.setVisibility(visibility);
        }
    }

    /**
     * Trusts the stored status when it is Redeemed or InTransit, and otherwise derives it from the
     * three counters below.
     */
    private TicketStatus getTicketStatus( Order ticket ) {
        TicketStatus status = ticket.getTicketStatus();
        if (status == TicketStatus.Redeemed) status = TicketStatus.Redeemed;
        else if (status == TicketStatus.InTransit) status = TicketStatus.InTransit;
        else {
            int revision = ticket.getRevision();
            int customerRevision = ticket.getVersion();
            int sequence = ticket.getSequence();
            // Any positive revision, or a zero revision with a positive version, gives InTransit.
            // Failing that, version 0 with sequence 0 gives Redeemed, version 0 with a positive
            // sequence gives Transferred, and anything else is Unknown. For example, revision 0,
            // version 0, sequence 4 is Transferred, and revision -1, version 2 is Unknown.
            status = (revision > 0 ||
                      (revision == 0 && customerRevision > 0)) ?
                     TicketStatus.InTransit :
                    ((customerRevision == 0 && sequence == 0) ?
                       TicketStatus.Redeemed :
                      (customerRevision == 0 && sequence > 0 ?
                       TicketStatus.Transferred :
                       TicketStatus.Unknown));
        }
        return status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each view filled below must be set for every position; the detail
        // line's visibility and paint flags are reset explicitly for that reason.
        if (convertView == null) {
            convertView = inflater.inflate(Layout2.archived_ticket_list_item, parent, false);
        }

        Order ticket = orders.get(position);
        Offer offer = ticket.getOffer();
        WalletItemType itemType = ticket.getItemType();

        // Gift cards take the order note as the title, falling back to the generic gift card
        // string. Other items prefer the store item's name, then the offer name.
        String offerTitle = "";
        if (itemType == WalletItemType.GiftCard) {
            offerTitle = ticket.getNote();
            if (TextHelper.isBlank(offerTitle)) {
                offerTitle = activity.getString(StringResources.my_gift_card);
            }
        } else {
            if (offer != null && offer.getStoreItem() != null) {
                offerTitle = offer.getStoreItem().getName();
            }
            if (TextHelper.isBlank(offerTitle) && offer != null) {
                offerTitle = offer.getName();
            }
        }
        // Last fallback for any path that still leaves the title blank while an offer exists.
        if (TextHelper.isBlank(offerTitle) && offer != null) {
            offerTitle = offer.getName();
        }

        ((TextView) convertView.findViewById(ViewIds.offer_title)).setText(offerTitle);

        TextView displayView = (TextView) convertView.findViewById(ViewIds.offer_type);
        TextView detailsView = (TextView) convertView.findViewById(ViewIds.offer_type_attach);
        // The detail line is hidden by default; only a Ticket with an event, or a voucher priced
        // below its store item, shows it again.
        detailsView.setVisibility(View.GONE);
        if (offer != null) {
            // A NaN or non-positive price counts as free; only the Voucher and Promotion branches
            // read this.
            boolean isFree = Double.isNaN(offer.getPrice()) || offer.getPrice() <= 0;
            // Clears any strike-through a recycled row may still carry from a voucher.
            detailsView.setPaintFlags(0);
            if (offer.getType() == OfferType.Ticket) {
                Event event = offer.getEvent();
                if (event != null) {
                    detailsView.setVisibility(View.VISIBLE);
                        
                    Date start = event.getStartTime();
                    // Style 2 is passed to DateFormatter as is; a missing start time leaves the
                    // line empty.
                    displayView.setText(start != null ? DateFormatter.formatDate(2, start) : "");
                        
                    if (event.getVenue() != null) {
                        boolean blank = TextHelper.isBlank(event.getVenue().getStreet());
                        // Venue name plus ", street" when the street is not blank. For example,
                        // name "Hall" and street "1 Main St" give "Hall, 1 Main St".
                        detailsView.setText(event.getVenue().getName() + (blank ? "" : ", " +
                                event.getVenue().getStreet()));
                    } else {
                        detailsView.setText(TextHelper.isNotBlank(event
                                .getLocation()) ? event.getLocation() : "");
                    }
                } else {
                    displayView.setText("");
                    detailsView.setText("");
                }
            } else if (offer.getType() == OfferType.Coupon) {
                // A coupon with no disclaimer but a code shows the formatted offer value followed
                // by the "off" string. Otherwise it shows the disclaimer if present, else the
                // offer location.
                displayView
                        .setText(!TextHelper
                                .isNotBlank(offer.getDisclaimer())
                                && !TextHelper.isBlank(offer.getCode()) ? StoreMessageHelper.formatOfferValue(offer)
                                + " " + context.getString(StringResources.off)
                                : (TextHelper.isNotBlank(offer.getDisclaimer()) ? offer
                                        .getDisclaimer() : offer.getLocation()));

            } else if (offer.getType() == OfferType.Voucher) {
                // The location doubles as the free label; a blank location falls back to the
                // "free" string.
                String freeLocationText = (TextHelper.isBlank(offer
                        .getLocation()) ? context.getResources().getString(
                        StringResources.free) : offer.getLocation());

                displayView.setText(isFree ? freeLocationText : CurrencyFormatter
                        .formatAmount(offer.getStoreItem() != null ? offer.getStoreItem().getPrice() : offer.getPrice()));
                // The store item's price goes in the detail line only when the offer price is
                // lower. For example, an offer at 8.00 against a store item at 10.00 puts 10.00
                // there. isFree is false inside this block, so the location option never applies.
                if(!isFree && offer.getStoreItem() != null && offer.getPrice() < offer.getStoreItem().getPrice()) {
                    detailsView.setVisibility(View.VISIBLE);
                    detailsView.setText(isFree ? offer.getLocation() : CurrencyFormatter
                            .formatAmount(offer.getStoreItem().getPrice()));
                }
                // The strike-through flag is added whatever the block above did; the detail line
                // stays hidden unless that block showed it.
                detailsView.setPaintFlags(detailsView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // This call sets the primary line last, so a voucher row shows the offer location
                // when free, else the offer's own price.
                displayView.setText(isFree ? offer.getLocation() : CurrencyFormatter
                        .formatAmount(offer.getPrice()));
            } else if (offer.getType() == OfferType.Promotion) {
                String freeLocationText = (TextHelper.isBlank(offer
                        .getLocation()) ? context.getResources().getString(
                        StringResources.free) : offer.getLocation());

                displayView.setText(isFree ? freeLocationText : CurrencyFormatter
                        .formatAmount(offer.getPrice()));
            }

        } else {
            // Without an offer the primary line comes from the order itself. Gift cards show the
            // available-amount message with the total, cash vouchers show the formatted total, and
            // other types show the raw note.
            String note = ticket.getNote();
            if (itemType == WalletItemType.GiftCard) {
                note = TextHelper.formatMessage(TextHelper.getAppString(StringResources.available_amount_), CurrencyFormatter.formatAmount(ticket.getTotalAmount()));
            } else if (itemType == WalletItemType.CashVoucher) {
                note = CurrencyFormatter.formatAmount(ticket.getTotalAmount());
            }
            displayView.setText(note);
        }
        LoaderImageView image = (LoaderImageView) convertView.findViewById(ViewIds.ticket_image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Gift cards load their image by customer name, other items by the name BitmapUtils builds
        // from the offer; the 0 is passed to the loader unchanged.
        image.loadImage(ticket.getItemType() == WalletItemType.GiftCard ?
                        ticket.getCustomerName() :
                        BitmapUtils.getOfferName(ticket.getOffer()), 0);

        // Status is filled last, after the title, details and image of the row.
        updateStatusViews(ticket, convertView);

        return convertView;
    }
}
