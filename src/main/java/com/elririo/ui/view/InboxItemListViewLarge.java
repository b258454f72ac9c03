/*
 * Large inbox row built on InboxItemView. It adds an expiry line, a read flag and a splitter
 * beside the ribbon text, and it supplies large ribbon icons and the regular Roboto face.
 * findViews must run before bindData and bindExtraContent, which use the views it looks up.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elririo.model.MessageType;
import com.elririo.model.store.OfferType;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.TypefaceCache;
import com.elririo.ui.ViewIds;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;

public class InboxItemListViewLarge extends InboxItemView {

    protected TextView  expireTimeView;
    protected View      ribbonSplitView;
    
    private View readFlagView;
    
    public InboxItemListViewLarge(Context context) {
		super(context);
	}

	public InboxItemListViewLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InboxItemListViewLarge(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected boolean isPurchasable() {
        // A row counts as purchasable while its ribbon text is showing, which
        // setRibbonHintVisiblity controls.
        return ribbonText.getVisibility() == View.VISIBLE;
    }

    @Override
    public void bindExtraContent(){
        // The unread marker shows only while the message is unread.
        int flag = message.isRead() ? View.GONE : View.VISIBLE;
        readFlagView.setVisibility(flag);
    }

    @Override
    public void findViews(){
        // The superclass runs first, so the shared views, including ribbonText, are found before
        // the extra ones.
        super.findViews();
        this.expireTimeView = (TextView) findViewById(ViewIds.expire_time);
        this.ribbonSplitView = findViewById(ViewIds.ribbon_split);
        this.readFlagView = findViewById(ViewIds.read_flag);
    }


    @Override
    public void bindData(){
        super.bindData();

        // Coupon offers with an expiry time set, meaning any value other than -1, show no expiry
        // line here. Other messages with a non-blank date show the "expires on" text followed by
        // that date, and the rest show nothing.
        if(message.getMessageType() == MessageType.Offer
                && message.getOffer() != null
                && message.getOffer().getOfferType() == OfferType.Coupon
                && message.getOffer().getCouponExpiryTime() != -1){
            expireTimeView.setText("");
        }else if(TextHelper.isNotBlank(StoreMessageHelper.getMessageDate(message))){
            String dateOfGiftCard = TextHelper.getAppString(StringResources.expires_on) + " " + StoreMessageHelper.getMessageDate(message);
            expireTimeView.setText(dateOfGiftCard);
        }else{
            expireTimeView.setText("");
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected Drawable getClockRibbonDrawable() {
        return getResources().getDrawable(Drawable2.inbox_list_clock_large);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Drawable getGiftRibbonDrawable() {
        return getResources().getDrawable(Drawable2.inbox_list_gift_large);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Drawable getInStoreRibbonDrawable() {
        return getResources().getDrawable(Drawable2.inbox_list_geofence_large);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Drawable getLoyaltyRibbtonDrawable() {
        return getResources().getDrawable(Drawable2.inbox_list_loyalty_large);
    }
    
    @Override
    protected Typeface getPropertyTypeface() {
    	Typeface pt = TypefaceCache.loadTypeface("fonts/Roboto-Regular.ttf");
    	// Falls back to the base class's default face when the font can't be loaded.
    	return pt == null ? defaultTypeface : pt;
    }

    @Override
    protected void setRibbonHintVisiblity(int visibility) {
        // The splitter and the ribbon text always share one visibility, which isPurchasable then
        // reads through ribbonText.
        ribbonSplitView.setVisibility(visibility);
        ribbonText.setVisibility(visibility);
    }

}
