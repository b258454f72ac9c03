package com.elririo.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elririo.utils.BitmapUtils;

/**
 * Row of page dots driven by a PagerWithIndicator. Dots are built only for two or more pages, and
 * only when the pager's indicatorVisibility is VISIBLE; otherwise the row is hidden.
 */
class DotIndicatorLayout extends LinearLayout {
	final PagerWithIndicator pager;
	private int count = 0;
	private int selectedIndex = -1;
	private ImageView[] dots;

	public DotIndicatorLayout(PagerWithIndicator pager, Context context) {
		super(context);
		this.pager=pager;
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
			dot.setImageResource(pager.indicatorSelectorRes);
		} else {
			dot.setImageResource(pager.indicatorTextRes);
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

	private void reset() {
		count = 0;
		selectedIndex = -1;
		dots = null;
		removeAllViews();
	}

	private void buildDots() {
		// Zero or one page, or an indicatorVisibility other than VISIBLE, leaves the layout GONE with no dots.
		// It is never made visible again here.
		if (count <= 1 || pager.indicatorVisibility != View.VISIBLE) {
			this.setVisibility(View.GONE);
		} else {
			dots = new ImageView[count];
			for (int i = 0; i < count; i++) {
				dots[i] = createDot(false);
				addView(dots[i]);
			}

			// selectedIndex is -1 after reset, so this always marks the first dot.
			selectDot(0);
		}
	}

	/**
	 * Every call clears the old dots first, so a count of 0 or 1 leaves an empty row.
	 */
	public void setCount(int count) {
		this.reset();
		if (count > 1) {
			this.count = count;
			buildDots();
		}
	}

	/**
	 * Does nothing for an out-of-range index, a repeat of the current index, or when no dots were
	 * built (count stays 0).
	 */
	public void selectDot(int index) {
		if (pager.indicatorVisibility == View.VISIBLE) {

			if (selectedIndex != index && index < count && index >= 0) {

				// At -1 no dot is selected yet, so there is nothing to restore.
				if (selectedIndex >= 0) {
					dots[selectedIndex]
							.setImageBitmap(BitmapUtils
									.decodeResourceSampled(getResources(),
											pager.indicatorTextRes));
				}

				selectedIndex = index;
				dots[selectedIndex]
						.setImageBitmap(BitmapUtils.decodeResourceSampled(
								getResources(), pager.indicatorSelectorRes));

			}

		}
	}

}
