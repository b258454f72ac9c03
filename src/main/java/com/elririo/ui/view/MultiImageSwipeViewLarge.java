/*
 * Shows a list of ImageSource items as a swipeable Gallery with a page indicator and an optional
 * translucent caption strip at the bottom. createContent builds the Gallery and setupViews builds
 * the strip. setImages then wraps the images in an adapter, makes this view the click and
 * selection listener, and sizes the indicator. Both callbacks move the indicator dot to the
 * Gallery position. setImages and the curtain setters use the Gallery and the strip directly, so
 * those views must be built first.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Color;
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

import java.util.List;

public class MultiImageSwipeViewLarge extends PagerWithIndicator implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Created lazily in createContent and null until then; setAdapter checks for null but
	 * setImages does not.
	 */
	Gallery imageContainer;
	private MultiImageSwipeViewLargeAdapter imageAdapter;
	private List<ImageSource> images;
	/**
	 * Used as Gallery margins only when the Gallery is created, and as Gallery padding on each
	 * setImages call.
	 */
	private int horizontalImagePadding;
	GestureDetector gestureDetector;
	private LinearLayout bottomCurtain;
	private TextView bottomCurtainText1, bottomCurtainText2;

	public MultiImageSwipeViewLarge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiImageSwipeViewLarge(Context context) {
		super(context);
	}

	public MultiImageSwipeViewLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createContent(Context context) {
		// Repeated calls return the same Gallery, so its settings and the layout listener are
		// applied only once.
		if (imageContainer == null) {
			imageContainer = new MultiImageSwipeViewLargeGallery(this, context);
			imageContainer.setSpacing(0);
			imageContainer.setHorizontalFadingEdgeEnabled(false);
			imageContainer.setVerticalFadingEdgeEnabled(false);
			imageContainer.setUnselectedAlpha(1f);

			RelativeLayout.LayoutParams lpg = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			lpg.setMargins(horizontalImagePadding, 0, horizontalImagePadding, 0);
			imageContainer.setLayoutParams(lpg);

			ViewTreeObserver viewTreeObserver = imageContainer.getViewTreeObserver();
			// An observer that is no longer alive throws when used, so the listener is added only
			// while it is alive.
			if (viewTreeObserver.isAlive()) {
				viewTreeObserver
						.addOnGlobalLayoutListener(new MultiImageSwipeViewLargeLayoutListener(MultiImageSwipeViewLarge.this));
			}
		}

		return imageContainer;
	}

	@Override
	protected void setupViews() {
		bottomCurtain = new LinearLayout(context);
		bottomCurtain.setBackgroundColor(Color.parseColor("#B3f8f7f6"));
		bottomCurtain.setOrientation(LinearLayout.VERTICAL);
		bottomCurtainText1 = new TextView(context);
		bottomCurtainText2 = new TextView(context);

		// Height is 30 dp converted to pixels and truncated by the cast, e.g. 60 px at a density
		// of 2.0.
		RelativeLayout.LayoutParams lpg = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
		lpg.addRule(RelativeLayout.ALIGN_BOTTOM, 1230);
		bottomCurtain.setLayoutParams(lpg);
		bottomCurtain.setGravity(Gravity.CENTER_VERTICAL);
		// Stays hidden until setImages receives more than one image.
		bottomCurtain.setVisibility(GONE);

		bottomCurtain.addView(bottomCurtainText1);
		bottomCurtain.addView(bottomCurtainText2);
		addView(bottomCurtain);
	}

	public View getBottomCurtain() {
		return bottomCurtain;
	}

	public TextView getBottomCurtainText1() {
		return bottomCurtainText1;
	}

	public TextView getBottomCurtainText2() {
		return bottomCurtainText2;
	}

	public Gallery getImageContainer() {
		return imageContainer;
	}

	public List<ImageSource> getImages() {
		return images;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		indicator.selectDot(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		indicator.selectDot(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void setAdapter(Object adapter) {
		// Adapters of any other type are ignored. If the Gallery does not exist yet, the indicator
		// count is still updated.
		if (adapter instanceof SpinnerAdapter) {
			if (imageContainer != null) {
				SpinnerAdapter spinnerAdapter = (SpinnerAdapter) adapter;
				imageContainer.setAdapter(spinnerAdapter);
			}
			indicator.setCount(((SpinnerAdapter) adapter).getCount());
		}
	}

	public void setBottomCurtainPadding(int padding) {
		// Rebuilds the same 30 dp bottom-aligned params as setupViews before adding padding, so
		// setupViews must already have run.
		RelativeLayout.LayoutParams lpg = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
		lpg.addRule(RelativeLayout.ALIGN_BOTTOM, 1230);
		bottomCurtain.setLayoutParams(lpg);
		bottomCurtain.setPadding(padding, 0, padding, 0);
	}

	public void setBottomCurtainText1(String s1) {
		bottomCurtainText1.setText(s1);
	}

	public void setBottomCurtainText2(String s2) {
		bottomCurtainText2.setText(s2);
	}

	public void setGestureListener(GestureDetector.OnGestureListener gestureListener) {
		// Each call replaces the previous detector.
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	public void setHorizontalImagePadding(int padding) {
		this.horizontalImagePadding = padding;
	}

	public void setImages(List<ImageSource> images) {
		this.images = images;
		imageAdapter = new MultiImageSwipeViewLargeAdapter(this, context, images);
		imageContainer.setAdapter(imageAdapter);

		imageContainer.setOnItemClickListener(this);
		imageContainer.setOnItemSelectedListener(this);
		// With false, the Gallery reports a selection only after a fling settles, so the dot moves
		// once per fling and not for each item passed.
		imageContainer.setCallbackDuringFling(false);
		imageContainer.setSelection(0);
		imageContainer.setPadding(horizontalImagePadding, 0, horizontalImagePadding, 0);

		// The indicator count comes from the adapter, not from the list size.
		indicator.setCount(imageAdapter.getCount());

		// Shows the curtain only for two or more images; a null or one-item list hides it.
		if (images != null && images.size() > 1)
			bottomCurtain.setVisibility(VISIBLE);
		else
			bottomCurtain.setVisibility(GONE);
	}
}
