/*
 * A checkable row for a gift-card order at checkout. bind fills the card image, nickname and
 * balance from an Order and looks up the check icon, and toggle flips a check flag that isSelected
 * reports. bind must run before toggle, because the check icon is only found during bind.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.store.Order;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.TextHelper;

public class ShopCheckoutGiftCardItemView extends RelativeLayout {
	private BorderLoaderImageView cardImage;
	private TextView nicknameView;
	private TextView balanceView;
	private Order giftCard;
	/**
	 * Kept separate from the View's own selected state; the isSelected override returns this flag
	 * instead.
	 */
	private boolean checked = false;
	private ImageView checkImage;

	public ShopCheckoutGiftCardItemView(Context context) {
		super(context);
	}

	public ShopCheckoutGiftCardItemView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	private void updateCheckImage() {
		if (checked) {
			checkImage.setImageResource(Drawable2.checkbox_active);
		} else {
			checkImage.setImageResource(Drawable2.checkbox_default);
		}
	}
	
	public void toggle() {
		checked = !checked;
		updateCheckImage();
	}
	
	public void bind(Order order, ViewGroup root) {
		// A null order leaves the row as it was, including any card bound earlier.
		if (order != null) {
			giftCard = order;
			
			cardImage = (BorderLoaderImageView)findViewById(ViewIds.gift_card_image);
			cardImage.loadImage(giftCard.getCustomerName(), 4);
			cardImage.setBorderRatio(1);
			cardImage.setBorderColor(getResources().getColor(Colors.grey_1));
			cardImage.setScaleType(ImageView.ScaleType.FIT_XY);
			nicknameView = (TextView)findViewById(ViewIds.gift_card_nickname);
			// An order with a blank note gets the generic gift card label instead.
			if (TextHelper.isNotBlank(giftCard.getNote())) {
				nicknameView.setText(giftCard.getNote());
			} else {
				nicknameView.setText(TextHelper.getAppString(StringResources.my_gift_card));
			}
			
			balanceView = (TextView)findViewById(ViewIds.gift_card_balance);
			// With no items, the total amount is shown as the balance; with any items, the text
			// switches to the gifted label.
			if (giftCard.getItemCount() == 0) {
				balanceView.setText(CurrencyFormatter.formatAmount(giftCard.getTotalAmount()));
			} else {
				balanceView.setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.gifted)));
			}
			
			checkImage = (ImageView)findViewById(ViewIds.gift_card_check);
			// Redraws the icon from the current flag, so a row that was toggled stays checked when
			// it is bound again.
			updateCheckImage();
		}
	}
	
	public Order getGiftCard() {
		return giftCard;
	}

	@Override
	public boolean isSelected() {
		return checked;
	}
}
