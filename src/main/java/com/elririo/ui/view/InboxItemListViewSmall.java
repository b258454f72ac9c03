/*
 * Compact inbox row built on InboxItemView. It adds a page label and a details panel whose
 * background marks read state, and it supplies small ribbon icons, a star for loyalty and the
 * medium Roboto face. findViews must run before the binding methods, which use the views it looks
 * up.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.TypefaceCache;
import com.elririo.ui.ViewIds;
import com.elririo.utils.StoreMessageHelper;

public class InboxItemListViewSmall extends InboxItemView {

    private TextView    pageNameView;
    private View        leftDetailsView;
    
    public InboxItemListViewSmall(Context context) {
		super(context);
	}

	public InboxItemListViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InboxItemListViewSmall(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected boolean isPurchasable() {
        // A row counts as purchasable while its ribbon text is visible, as set through
        // setRibbonHintVisiblity.
        return ribbonText.getVisibility() == View.VISIBLE;
    }

    @Override
    public void bindExtraContent(){

        // Read messages get the inbox item background colour and unread ones get white, so the
        // panel stands out until the message is read.
        if(message.isRead()){
            leftDetailsView.setBackgroundColor(context.getResources().getColor(Colors.inbox_item_background));
        }else{
            leftDetailsView.setBackgroundColor(context.getResources().getColor(Colors.white));
        }
    }

    @Override
    public void findViews(){
        super.findViews();
        pageNameView = (TextView) findViewById(ViewIds.page_name);
        leftDetailsView = findViewById(ViewIds.leftMessageDetails);
    }

    @Override
    public void bindData(){
        // The label is set after the base binding, using StoreMessageHelper's label for the
        // current message.
        super.bindData();
        
        pageNameView.setText(StoreMessageHelper.getMessageLabel(message));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Drawable getClockRibbonDrawable() {
        return getResources().getDrawable(Drawable2.inbox_list_clock_small);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Drawable getGiftRibbonDrawable() {
        return getResources().getDrawable(Drawable2.inbox_list_gift_small);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Drawable getInStoreRibbonDrawable() {
        return getResources().getDrawable(Drawable2.inbox_list_geofence_small);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Drawable getLoyaltyRibbtonDrawable() {
        return getResources().getDrawable(Drawable2.social_star);
    }

    @Override
    protected Typeface getPropertyTypeface() {
    	Typeface pt = TypefaceCache.loadTypeface("fonts/Roboto-Medium.ttf");
    	// Falls back to the base class's default face when loading the font fails.
    	return pt == null ? defaultTypeface : pt;
    }

    @Override
    protected void setRibbonHintVisiblity(int visibility) {
        // This row has no splitter, so only the ribbon text is toggled.
        ribbonText.setVisibility(visibility);
    }
}
