/*
 * Relative layout that builds its own ViewPager and a dot indicator, placing the indicator by
 * rules read from XML attributes. If no attributes are given, the indicator is placed bottom and
 * centered. init adds the indicator and then the pager, then brings the indicator to the front so
 * it draws over the pager. The layout listens to its own pager, moving the selected dot on each
 * page change and telling an adapter that implements OnPagerAttachListener which page is shown.
 * setAdapter sizes the dots from the adapter's count, so adapters should go through it or
 * setPages.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.elririo.ui.Styleable;

import java.util.List;

public class ViewPagerWithIndicator extends RelativeLayout implements OnPageChangeListener {

	/**
	 * Created in init, which every constructor calls, so accessors and setters can rely on it
	 * being non-null.
	 */
	private ViewPager pager;
	/**
	 * Package-visible; ViewPagerDotsLayout is given this layout when it is constructed.
	 */
	ViewPagerDotsLayout indicator;

	/**
	 * Kept so setPages can build its adapter.
	 */
	private Context context;

	/**
	 * Resource ids for the active and normal dot, read from indicator_active and indicator_normal;
	 * they stay zero when unset.
	 */
	int primaryResId;
	int secondaryResId;

	// pager attrs
	private int pagerBackgroundRes = 0;
	/**
	 * Pixel size from getDimension, truncated to int and applied to all four sides.
	 */
	private float pagerPadding = 0;

	// indicator attrs
	private int indicatorVisibility = View.VISIBLE;
	/**
	 * Applied the same way as the pager padding, on all four sides of the indicator.
	 */
	private float indicatorPadding = 0;
	private int indicatorBackgroundRes = 0;

	// relative positioning
	private boolean indicatorAbovePager = false;
	/**
	 * If both above and below are set, init applies only the abovePager rule.
	 */
	private boolean indicatorBelowPager = false;

	// rules
	private boolean indicatorAlignLeft = false;
	/**
	 * In init, left wins over right, and top wins over bottom, when both of a pair are set.
	 */
	private boolean indicatorAlignRight = false;
	private boolean indicatorAlignTop = false;
	private boolean indicatorAlignBottom = false;
	/**
	 * When set, CENTER_IN_PARENT is used and the separate horizontal and vertical center flags are
	 * ignored.
	 */
	private boolean indicatorCenter = false;
	private boolean indicatorCenterHorizontal = false;
	private boolean indicatorCenterVertical = false;

	public ViewPagerWithIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	/**
	 * With no attribute set, the indicator defaults to aligned bottom and centered horizontally.
	 */
	public ViewPagerWithIndicator(Context context) {
		super(context);
		init(context, null, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Positions children that carry no alignment rule of their own.
		this.setGravity(Gravity.CENTER);

		this.context = context;

		// Read attributes
		if (attrs != null) {
			readAttributes(context, attrs, defStyle);
		} else {
			indicatorAlignBottom = true;
			indicatorCenterHorizontal = true;
		}

		// Create pager
		pager = new ViewPager(context);
		// The indicator's id is what the pager's BELOW or ABOVE rule points at, so the two ids
		// must stay distinct.
		pager.setId(1230);

		// Create indicator
		indicator = new ViewPagerDotsLayout(this, context);
		indicator.setId(1231);

		RelativeLayout.LayoutParams indicatorLayoutParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only one horizontal parent alignment is added.
		if (indicatorAlignLeft) {
			indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (indicatorAlignRight) {
			indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		if (indicatorAlignTop) {
			indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (indicatorAlignBottom) {
			indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		if (indicatorCenter) {
			indicatorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else { // We can't apply all the center rules
			if (indicatorCenterHorizontal) {
				indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			if (indicatorCenterVertical) {
				indicatorLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
		}
		indicator.setLayoutParams(indicatorLayoutParams);
		indicator.setVisibility(indicatorVisibility);
		// Float padding is truncated, so for example 7.8 px becomes 7 px.
		indicator.setPadding((int) indicatorPadding, (int) indicatorPadding,
						(int) indicatorPadding, (int) indicatorPadding);
		// Zero means no background attribute was given, so the default background stays.
		if (indicatorBackgroundRes != 0) {
			indicator.setBackgroundResource(indicatorBackgroundRes);
		}

		// Added before the pager, so without the later bringToFront the pager would draw over it.
		addView(indicator);

		// Add page change listener to pager
		pager.setOnPageChangeListener(this);

		// Create layout params for pager
		RelativeLayout.LayoutParams pagerLayoutParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		// With neither flag, the pager fills the whole layout and the indicator overlaps it.
		if (indicatorAbovePager) {
			pagerLayoutParams.addRule(RelativeLayout.BELOW, indicator.getId());
		} else if (indicatorBelowPager) {
			pagerLayoutParams.addRule(RelativeLayout.ABOVE, indicator.getId());
		}
		pager.setLayoutParams(pagerLayoutParams);
		pager.setPadding((int) pagerPadding, (int) pagerPadding, (int) pagerPadding,
				(int) pagerPadding);

		if (pagerBackgroundRes != 0) {
			pager.setBackgroundResource(pagerBackgroundRes);
		}

		addView(pager);

		// Moves the indicator to the end of the child list so it draws above the pager added after
		// it.
		indicator.bringToFront();
	}

	/**
	 * Only attributes present in the set are visited via getIndexCount and getIndex, so the others
	 * keep their field defaults. For example, alignBottom stays false here, unlike in the
	 * no-attribute case.
	 */
	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.ViewPagerWithIndicator, defStyle, 0);

		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {

			int attr = a.getIndex(i);
			switch (attr) {
				// pager
				case Styleable.ViewPagerWithIndicator_pager_padding:
					pagerPadding = a.getDimension(attr, 0);
					break;

				case Styleable.ViewPagerWithIndicator_pager_background:
					pagerBackgroundRes = a.getResourceId(attr, 0);
					break;

				// indicator
				case Styleable.ViewPagerWithIndicator_indicator_visibility:
					// The raw int goes straight to setVisibility, so attribute values must match
					// View.VISIBLE, INVISIBLE or GONE.
					indicatorVisibility = a.getInt(attr, 0);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_padding:
					indicatorPadding = a.getDimension(attr, 0);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_active:
					primaryResId = a.getResourceId(attr, 0);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_normal:
					secondaryResId = a.getResourceId(attr, 0);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_background:
					indicatorBackgroundRes = a.getResourceId(attr, 0);
					break;

				// relational positioning
				case Styleable.ViewPagerWithIndicator_indicator_abovePager:
					indicatorAbovePager = a.getBoolean(attr, false);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_belowPager:
					indicatorBelowPager = a.getBoolean(attr, false);
					break;

				// relative positioning parent rules
				case Styleable.ViewPagerWithIndicator_indicator_alignParentLeft:
					indicatorAlignLeft = a.getBoolean(attr, false);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_alignParentTop:
					indicatorAlignTop = a.getBoolean(attr, false);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_alignParentRight:
					indicatorAlignRight = a.getBoolean(attr, false);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_alignParentBottom:
					indicatorAlignBottom = a.getBoolean(attr, false);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_centerInParent:
					indicatorCenter = a.getBoolean(attr, false);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_centerHorizontal:
					indicatorCenterHorizontal = a.getBoolean(attr, false);
					break;
				case Styleable.ViewPagerWithIndicator_indicator_centerVertical:
					indicatorCenterVertical = a.getBoolean(attr, false);
					break;
			}
		}

		// Must call this after we have read all attributes.
		a.recycle();
	}

	public ViewPager getViewPager() {
		return pager;
	}

	public PagerAdapter getAdapter() {
		return pager.getAdapter();
	}

	public ViewPagerDotsLayout getPagerindicator() {
		return indicator;
	}

	/**
	 * Requires a non-null adapter; the dot count is set from getCount before the pager receives
	 * the adapter.
	 */
	public void setAdapter(PagerAdapter adapter) {
		indicator.setCount(adapter.getCount());
		pager.setAdapter(adapter);
	}

	public void setOffscreenPageLimit(int limit) {
		pager.setOffscreenPageLimit(limit);
	}

	/**
	 * Replaces this layout as the pager's single listener, so onPageSelected here stops running
	 * and the dots no longer follow page changes.
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pager.setOnPageChangeListener(listener);
	}

	/**
	 * Goes through setAdapter so the dot count is taken from the new adapter.
	 */
	public void setPages(List<View> pages) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(context, pages);
		setAdapter(adapter);
	}

	/* ************************************************************ */
	// Listeners
	/* ************************************************************ */

	@Override
	public void onPageSelected(int position) {

		// Notify the indicator that page has been changed
		indicator.selectDot(position);

		// Notify the adapter that page has been changed
		if (pager.getAdapter() instanceof OnPagerAttachListener) {
			((OnPagerAttachListener) pager.getAdapter()).onPagerAttached(position, pager);
		}
	}

	/**
	 * Scroll state and offsets are ignored; only onPageSelected moves the dot.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
}
