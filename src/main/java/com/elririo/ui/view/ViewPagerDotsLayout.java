/*
 * Row of page dots for a ViewPagerWithIndicator, with one ImageView per page. setCount rebuilds
 * the row and selects dot 0; selectDot puts the primary image on the chosen dot and the secondary
 * image back on the previous one. The indicator's indicator view is shown for two or more pages
 * and hidden for one.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elririo.utils.BitmapUtils;

class ViewPagerDotsLayout extends LinearLayout {
	final ViewPagerWithIndicator indicator;
	private int count = 0;
	private int selectedIndex = -1;
	private ImageView[] dots;

	public ViewPagerDotsLayout(ViewPagerWithIndicator indicator,Context context) {
		super(context);
		this.indicator = indicator;
		initLayout();
	}

	private ImageView createDot(boolean selected) {
		ImageView dot = new ImageView(getContext());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER_VERTICAL;
		dot.setLayoutParams(lp);
		dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (selected) {
			dot.setImageResource(indicator.primaryResId);
		} else {
			dot.setImageResource(indicator.secondaryResId);
		}
		dot.setPadding(4, 4, 4, 4);

		return dot;
	}

	private void initLayout() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
	}

	private void buildDots() {
		// A count of zero or less leaves the row empty and the indicator's visibility unchanged.
		if (count > 0) {
			indicator.indicator.setVisibility(View.VISIBLE);
			dots = new ImageView[count];
			for (int i = 0; i < count; i++) {
				dots[i] = createDot(false);
				addView(dots[i]);
			}
			selectDot(0);

            // a single page gets no indicator
			if (count ==1) {
				indicator.indicator.setVisibility(View.GONE);
			}
		}
	}

	public void setCount(int count) {
		this.count = count;
		// Reset so that the selectDot(0) call in buildDots is not skipped as a repeat selection.
		selectedIndex = -1;
		this.removeAllViews();
		buildDots();
	}

	public void selectDot(int index) {
		// The current index and out-of-range indexes are ignored; with count 3, selectDot(3) and
		// selectDot(-1) do nothing.
		if (selectedIndex != index && index < count && index >= 0) {
			if (selectedIndex >= 0) {
				dots[selectedIndex].setImageBitmap(BitmapUtils.decodeResourceSampled(getResources(), indicator.secondaryResId));
			}

			selectedIndex = index;
			dots[selectedIndex].setImageBitmap(BitmapUtils.decodeResourceSampled(
						getResources(), indicator.primaryResId));
				
		}
	}

}
