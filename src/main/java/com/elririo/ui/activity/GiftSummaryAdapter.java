/*
 * Flattens two gift lists, those in transit and those accepted, into one list in which each
 * non-empty section starts with a title row. getCount, getItem and getItemViewType all walk this
 * same layout, and getView switches on the type to inflate and bind either a title bar or a gift
 * cell. The setters only store the lists, so the caller must call notifyDataSetChanged after
 * setting them.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.elririo.model.store.Friend;
import com.elririo.model.store.Gift;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.util.List;

class GiftSummaryAdapter extends BaseListAdapter
{
	/**
	 * The four row types, 0 to 3, also serve as recycling bin indices, so they must stay below the
	 * count returned by getViewTypeCount.
	 */
	private static final int ITEM_TYPE_PENDING_TITLE = 0;

	private static final int ITEM_TYPE_PENDING_GIFT = 1;

	private static final int ITEM_TYPE_ACCEPTED_TITLE = 2;

	private static final int ITEM_TYPE_ACCEPTED_GIFT = 3;

	/**
	 * A null or empty list adds neither a title row nor any gift rows.
	 */
	private List<Gift> pendingGifts;
	private List<Gift> acceptedGifts;

	/**
	 * Also read by GiftWithdrawClickListener and its dialog listeners to reach the summary
	 * activity and its order.
	 */
	final GiftSummaryActivity activity;

	public GiftSummaryAdapter( GiftSummaryActivity this0, Context context )
	{
		super( context );
		this.activity = this0;

	}

	/**
	 * Fills a gifted_ticket_cell with the recipient's name and photo, the quantity and the date; a
	 * null gift leaves the view as it was. The date line uses the accepted_on_ format for accepted
	 * gifts and gifted_on_ for all others.
	 */
	private void bindGiftView( View view, Gift gift, boolean isAccepted )
	{
		if ( gift != null )
		{
			Friend user = gift.getRecipient();
			// Without a recipient, the name and photo fall back to empty strings.
			String userName = "";
			String photoUrl = "";
			if ( user != null )
			{
				userName = user.getName();
			}
			if ( user != null )
			{
				photoUrl = user.getPhotoUrl();
			}

			LoaderImageView profileView = (LoaderImageView) view.findViewById( ViewIds.friend_icon );
			profileView.setScaleType( ScaleType.CENTER_CROP );

			TextView text = (TextView) view.findViewById( ViewIds.friend_name );

			profileView.setDefaultImageResource( Drawable2.icon_avatar );
			profileView.loadImage( photoUrl, 0 );
			text.setText( userName );

			text = (TextView) view.findViewById( ViewIds.quantity );
			text.setText( TextHelper.formatMessage( activity.getString( StringResources.quantity_ ), gift.getQuantity() ) );

			text = (TextView) view.findViewById( ViewIds.gifted_date );
			final int formatStringId = isAccepted ? StringResources.accepted_on_ : StringResources.gifted_on_;
			text.setText( TextHelper.formatMessage( activity.getString( formatStringId ),
					DateFormatter.formatDate( 2, gift.getDate() ) ) );

			Button withdrawButton = (Button) view.findViewById( ViewIds.withdraw );
			// A fresh listener is attached on every bind because recycled cells move between
			// gifts. It captures the name shown, which is empty when the gift has no recipient.
			withdrawButton.setOnClickListener( new GiftWithdrawClickListener( this, userName, gift ) );
			// Visibility is set in both branches because a recycled cell may come from the other
			// section; only pending gifts show a withdraw button.
			if ( isAccepted )
			{
				withdrawButton.setVisibility( View.GONE );
			}
			else
			{
				withdrawButton.setVisibility( View.VISIBLE );
			}
		}

	}

	/**
	 * Sets the collection of gifts still in transit
	 * 
	 * @param giftItems
	 *            the giftItems.
	 */
	public void setPendingGifts( List<Gift> giftItems )
	{
		this.pendingGifts = giftItems;
	}

	/**
	 * Sets the collection of gifts that the recipient accepted
	 * 
	 * @param acceptedGifts
	 *            the accepted gifts.
	 */
	public void setAcceptedGifts( List<Gift> acceptedGifts )
	{
		this.acceptedGifts = acceptedGifts;
	}

	@Override
	public int getCount()
	{
		// Example: 2 pending and 3 accepted gifts give (2 + 1) + (1 + 3) = 7 rows.
		int count = 0;
		if ( pendingGifts != null && pendingGifts.size() > 0 )
		{
			count += pendingGifts.size() + 1;
		}

		if ( acceptedGifts != null && acceptedGifts.size() > 0 )
		{
			count += 1 + acceptedGifts.size();
		}

		return count;
	}

	@Override
	public Object getItem( int position )
	{
		// Title rows return null. Example with 2 pending and 3 accepted gifts: at position 4 the
		// pending check fails (4 - 1 = 3, not below 2), so the position drops to 3 - 2 = 1. It
		// then passes the accepted title and returns acceptedGifts.get(0).
		if ( pendingGifts != null && pendingGifts.size() > 0 )
		{
			if ( position == 0 )
				return null;
			position--;

			if ( position < pendingGifts.size() )
				return pendingGifts.get( position );
			position -= pendingGifts.size();
		}

		if ( acceptedGifts != null && acceptedGifts.size() > 0 )
		{
			if ( position == 0 )
				return null;
			position--;

			if ( position < acceptedGifts.size() )
			{
				if ( position < acceptedGifts.size() )
					return acceptedGifts.get( position );
			}
		}

		return null;
	}

	@Override
	public int getItemViewType( int position )
	{
		// Must mirror getItem step for step, otherwise a row would get a layout that does not
		// match its item.
		if ( pendingGifts != null && pendingGifts.size() > 0 )
		{
			if ( position == 0 )
				return ITEM_TYPE_PENDING_TITLE;
			position--;

			if ( position < pendingGifts.size() )
				return ITEM_TYPE_PENDING_GIFT;
			position -= pendingGifts.size();
		}

		if ( acceptedGifts != null && acceptedGifts.size() > 0 )
		{
			if ( position == 0 )
				return ITEM_TYPE_ACCEPTED_TITLE;
			position--;

			if ( position < acceptedGifts.size() )
			{
				if ( position < acceptedGifts.size() )
					return ITEM_TYPE_ACCEPTED_GIFT;
			}
		}

		// Reached only for positions at or beyond getCount.
		return Adapter.IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount()
	{
		return 4;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View view = convertView;

		// Recycling depends on getItemViewType, so each convertView is already of the right
		// layout. IGNORE_ITEM_VIEW_TYPE falls through and returns convertView unchanged.
		switch ( getItemViewType( position ) )
		{
			case ITEM_TYPE_PENDING_GIFT:
			{
				if ( view == null )
				{
					view = inflater.inflate( Layout2.gifted_ticket_cell, parent, false );
				}

				final Gift gift = (Gift) getItem( position );
				bindGiftView( view, gift, false );
			}
				break;
			case ITEM_TYPE_PENDING_TITLE:
			{
				if ( view == null )
				{
					view = inflater.inflate( Layout2.gift_summary_bar, parent, false );
				}

				TextView text = (TextView) view.findViewById( ViewIds.title );
				text.setText( TextHelper.getAppString( StringResources.gift_in_transit ).toUpperCase(
						SettingsManager.getInstance().getLocale() ) );
			}
				break;
			case ITEM_TYPE_ACCEPTED_TITLE:
			{
				if ( view == null )
				{
					view = inflater.inflate( Layout2.gift_summary_bar, parent, false );
				}

				TextView text = (TextView) view.findViewById( ViewIds.title );
				text.setText( TextHelper.getAppString( StringResources.gift_accepted ).toUpperCase(
						SettingsManager.getInstance().getLocale() ) );
			}
				break;
			case ITEM_TYPE_ACCEPTED_GIFT:
			{
				if ( view == null )
				{
					view = inflater.inflate( Layout2.gifted_ticket_cell, parent, false );
				}

				final Gift gift = (Gift) getItem( position );
				bindGiftView( view, gift, true );
			}
				break;
		}
		return view;
	}
}
