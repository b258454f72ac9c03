/*
 * Renders each gift card order as one list row whose size comes from the screen width. It then
 * fills an image, a title and an amount line from the Order at that position. Every call, whether
 * the view is fresh or recycled, sets the row's width and height again, so all rows keep the same
 * size.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;

import com.elririo.model.store.Order;
import com.elririo.ui.Dimensions;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.TicketListAdapter;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.ui.view.TextViewWithFont;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

/**
 * List adapter displaying GiftCard items. Derived from the TicketListAdapter,
 * but customized for rendering gift cards.
 */
class GiftCardListAdapter extends TicketListAdapter
{
	/**
	 * The owning activity, read here only for its resources when the row width is computed.
	 */
	final GiftCardsActivity activity;

	public GiftCardListAdapter( GiftCardsActivity this0, Context context )
	{
		super( context );
		this.activity = this0;

	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View view = convertView;

		if ( view == null )
		{
			view = inflater.inflate( Layout2.list_item_gift_card, parent, false );
		}

		// start width / height calculation
		// 266:169 is the aspect ratio for the gift card image
		final int width = AppStateManager.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels
				- (int) ( 2 * activity.getResources().getDimension( Dimensions.giftcard_list_horizontal_padding ) );
		// Example: widthPixels 1080 with a padding dimension of 16 px gives width 1080 - 32 =
		// 1048. Integer division then gives height 1048 * 169 / 266 = 665.
		int height = width * 169 / 266;

		// adjust the view size to match the calculated image size
		ViewGroup.LayoutParams params = view.getLayoutParams();

		params.height = height;
		params.width = width;
		view.setLayoutParams( params );
		// end

		Order card = (Order) getItem( position );

		LoaderImageView image = (LoaderImageView) view.findViewById( ViewIds.gift_card_image );
		image.setDefaultImageResource( Drawable2.giftcard_default_2x );
		image.setScaleType( ScaleType.CENTER_CROP );
		// The image source passed to the loader is the order's getCustomerName value, and the gift
		// card drawable is set as the default first.
		image.loadImage( card.getCustomerName(), 0 );

		TextViewWithFont nickname = (TextViewWithFont) view.findViewById( ViewIds.gift_card_nickname );
		// A blank note falls back to the my_gift_card text.
		if ( TextHelper.isNotBlank( card.getNote() ) )
			nickname.setText( card.getNote() );
		else
			nickname.setText( TextHelper.getAppString( StringResources.my_gift_card ) );

		TextViewWithFont amount = (TextViewWithFont) view.findViewById( ViewIds.gift_card_amount );
		// An item count of 0 shows the formatted total amount, and any other count shows the
		// gifted text instead.
		if ( card.getItemCount() == 0 )
			amount.setText( CurrencyFormatter.formatAmount( card.getTotalAmount() ) );
		else
			amount.setText( TextHelper.formatMessage( TextHelper.getAppString( StringResources.gifted ) ) );

		return view;
	}
}
