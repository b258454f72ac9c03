/*
 * A pager whose content is a Gallery of images, with a row of indicator dots and a translucent
 * bottom curtain holding two single-line captions. createContent builds the gallery only once, and
 * setupViews adds the curtain. setImages wraps the image list in an adapter, resets the selection
 * and sizes the indicator; after that, click and selection events move the indicator's dot.
 * setHorizontalImagePadding must come before createContent to affect the gallery margins, and
 * setImages needs the gallery to exist already.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.elririo.model.ImageSource;
import com.elririo.ui.Dimensions;

import java.util.List;

public class MultiImageSwipeView extends PagerWithIndicator
implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	private MultiImageSwipeViewAdapter imageAdapter;

	private LinearLayout bottomCurtain;

	private TextView bottomCurtainText1;
	private TextView bottomCurtainText2;

	Gallery imageGallery;

	private List<ImageSource> images;

	/**
	 * Used as the gallery margins in createContent and as its padding in setImages.
	 */
	private int horizontalImagePadding;
	
	GestureDetector gestureDetector;

	public MultiImageSwipeView(Context context) {
		super(context);	    
	}

	public MultiImageSwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);	    
	}

	public MultiImageSwipeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final int getFadingEdgeWidth()
	{	    
		// Note that getLayoutParams() returns null before the layout resolved and return height in pixel
        int spacing = (int)(2 * getResources().getDimension(Dimensions.inbox_detail_image_spacing_horizontal));                 
        		
        // Half of the screen width left after the view's height and twice the horizontal spacing,
        // e.g. a 1080 pixel screen, a 600 pixel height and 20 pixel spacing give (1080 - 600 - 40)
        // / 2 = 220.
        return ((getResources().getDisplayMetrics().widthPixels - getLayoutParams().height - spacing) / 2);
	}	
	
	@Override
	protected View createContent(Context context) {
		// Guarded so repeated calls return the same gallery.
		if (imageGallery == null)
			{
			imageGallery = new MultiImageSwipeViewGallery(this, context);
			imageGallery.setSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		                getResources().getDimension(Dimensions.inbox_detail_image_spacing_horizontal),
		                getResources().getDisplayMetrics())); // Convert DP to pixel
			imageGallery.setHorizontalFadingEdgeEnabled(true);
			imageGallery.setVerticalFadingEdgeEnabled(true);
			// Full alpha keeps unselected neighbours as bright as the selected image.
			imageGallery.setUnselectedAlpha(1.0f);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(horizontalImagePadding, 0, horizontalImagePadding, 0);
			imageGallery.setLayoutParams(params);	        
			
			ViewTreeObserver viewTreeObserver = imageGallery.getViewTreeObserver();
			if (viewTreeObserver.isAlive())
			{
	        	// Registered only while the observer is alive, since adding a listener to a dead
	        	// observer throws.
	        	viewTreeObserver.addOnGlobalLayoutListener(new MultiImageSwipeViewLayoutListener(this));
			}
	        
			}
        
		return imageGallery;
	}

	@Override
	protected void setupViews() {
		bottomCurtain = new LinearLayout(context);
		// Semi-transparent black, so the images stay visible under the captions.
		bottomCurtain.setBackgroundColor(Color.parseColor("#B2000000"));
		bottomCurtain.setOrientation(LinearLayout.VERTICAL);

		bottomCurtainText1 = new TextView(context);
		bottomCurtainText1.setTextColor(Color.GRAY);
		bottomCurtainText1.setTextSize(12);
		bottomCurtainText1.setGravity(Gravity.CENTER_VERTICAL);
		// Each caption holds one line and ends in an ellipsis when it is too long.
		bottomCurtainText1.setLines(1);		
		bottomCurtainText1.setEllipsize(TextUtils.TruncateAt.END);
		
		bottomCurtainText2 = new TextView(context);
		bottomCurtainText2.setTextColor(Color.WHITE);
		bottomCurtainText2.setTextSize(14);
		bottomCurtainText2.setTypeface(null, Typeface.BOLD);
		bottomCurtainText2.setGravity(Gravity.CENTER_VERTICAL);
		bottomCurtainText2.setLines(1);
		bottomCurtainText2.setEllipsize(TextUtils.TruncateAt.END);
		
		// 80 dp tall, converted to pixels for the current display.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
		        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		                80,
		                getResources().getDisplayMetrics())); // Convert DP to pixel
		params.addRule(RelativeLayout.ALIGN_BOTTOM, 1230);
		bottomCurtain.setLayoutParams(params);	
		bottomCurtain.setGravity(Gravity.CENTER_VERTICAL);

		bottomCurtain.addView(bottomCurtainText1);		
		bottomCurtain.addView(bottomCurtainText2);
		
	    addView(bottomCurtain);	    
	}

	public View getBottomCurtain()
	{
		return bottomCurtain;
	}

	public TextView getBottomCurtainText1()
	{
		return bottomCurtainText1;
	}

	public TextView getBottomCurtainText2()
	{
		return bottomCurtainText2;
	}
	
	public Gallery getImageContainer()
	{
		return imageGallery;
	}

	public List<ImageSource> getImages()
	{
		return images;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long item)
	{
		// Clicks and selections both move the dot to the gallery index, so the indicator stays in
		// step either way.
		indicator.selectDot(index);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int index, long item)
	{
		indicator.selectDot(index);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{

	}

	@Override
	public void setAdapter(Object adapter)
	{		
		// Values that are not a SpinnerAdapter are ignored; the indicator count updates even
		// before the gallery exists.
		if (adapter instanceof SpinnerAdapter)
		{
			if (imageGallery != null)
			{
				imageGallery.setAdapter((SpinnerAdapter) adapter);
			}
			indicator.setCount(((SpinnerAdapter) adapter).getCount());
		}
	}

	public void setBottomCurtainPadding(int padding)
	{
		// Replaces the curtain's params with a 60 dp height before applying the side padding.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		                60,
		                getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 1230);
		bottomCurtain.setLayoutParams(params);	
		
		bottomCurtain.setPadding(padding, 0, padding, 0);
	}

	public void setBottomCurtainText1(String value)
	{
		bottomCurtainText1.setText(value);
	}

	public void setBottomCurtainText2(String value)
	{
		bottomCurtainText2.setText(value);
	}
	
	public void setGestureListener(GestureDetector.OnGestureListener listener)
	{		
		gestureDetector = new GestureDetector(context, listener);
	}
	
	public void setHorizontalImagePadding(int padding)
	{
		horizontalImagePadding = padding;
	}

	public void setImages(List<ImageSource> value)
	{
		images = value;

		imageAdapter = new MultiImageSwipeViewAdapter(this, context, images);
		
		imageGallery.setAdapter(imageAdapter);
		imageGallery.setOnItemClickListener(this);
		imageGallery.setOnItemSelectedListener(this);
		// With this off, selection callbacks, and so the dot updates, come only after a fling
		// settles.
		imageGallery.setCallbackDuringFling(false);
		// Restarts at the first image each time a new list is set.
		imageGallery.setSelection(0);
		imageGallery.setPadding(horizontalImagePadding, 0, horizontalImagePadding, 0);

		// The dot count follows the new adapter, so it matches the new list.
		indicator.setCount(imageAdapter.getCount());		
	}	
}
