/*
 * Lays out a subclass-supplied content view and a dot indicator inside a RelativeLayout, placing
 * and styling both from XML attributes or, with no attributes, at bottom center. Every constructor
 * runs init, which reads attributes, asks createContent for the content view, adds the indicator
 * and then the content, calls setupViews and finally raises the indicator. Subclasses supply
 * createContent, setupViews and setAdapter; createContent runs from the superclass constructor,
 * before subclass field initializers have run.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.elririo.ui.Styleable;

/**
 * ViewPagerWithIndicator is a RelativeLayout compound control with dot indicator width default at bottom of center point
 */
public abstract class PagerWithIndicator extends RelativeLayout {

	protected DotIndicatorLayout indicator;

	protected View content;

	protected Context context;

	/**
	 * 0 means no background is set on the content.
	 */
	private int contentBackgroundRes = 0;

	protected float contentPadding = 0;

	int indicatorVisibility = VISIBLE;

	/**the padding of indicator's view port*/
	private float indicatorPadding = 0;

	private int indicatorBackgroundRes = 0;

	/**
	 * Package-visible resource ids from the indicator_active and indicator_normal attributes; 0
	 * when absent.
	 */
	int indicatorSelectorRes = 0;

	int indicatorTextRes = 0;

	private boolean indicatorAtTop = false;

	private boolean indicatorAtBottom = false;

	private boolean alignLeft = false;

	private boolean alignRight = false;

	private boolean alignTop = false;

	private boolean alignBottom = false;

	private boolean centerInParent = false;

	private boolean centerHorizontal = false;

	private boolean centerVertical = false;

	public PagerWithIndicator(Context context) {
		super(context);
		init(context, null, 0);
	}

	public PagerWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public PagerWithIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Walks only the attributes present in XML (getIndexCount), so absent ones keep their field
	 * initializers; recycle returns the TypedArray to the framework when done.
	 */
	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {

		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleable.ViewPagerWithIndicator, defStyle, 0);
		final int count = styledAttributes.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = styledAttributes.getIndex(i);
			switch (attr) {
			case Styleable.ViewPagerWithIndicator_indicator_visibility:
				// Falls back to 0, which is View.VISIBLE.
				indicatorVisibility = styledAttributes.getInt(attr, 0);
				break;
			case Styleable.ViewPagerWithIndicator_pager_padding:
				// getDimension returns pixels as a float; init truncates it to int when applying
				// padding.
				contentPadding = styledAttributes.getDimension(attr, 0);
				break;
			case Styleable.ViewPagerWithIndicator_pager_background:
				contentBackgroundRes = styledAttributes.getResourceId(attr, 0);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_padding:
				indicatorPadding = styledAttributes.getDimension(attr, 0);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_active:
				indicatorSelectorRes = styledAttributes.getResourceId(attr, 0);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_normal:
				indicatorTextRes = styledAttributes.getResourceId(attr, 0);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_background:
				indicatorBackgroundRes = styledAttributes.getResourceId(attr, 0);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_abovePager:
				indicatorAtTop = styledAttributes.getBoolean(attr, false);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_belowPager:
				indicatorAtBottom = styledAttributes.getBoolean(attr, false);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_alignParentLeft:
				alignLeft = styledAttributes.getBoolean(attr, false);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_alignParentTop:
				alignTop = styledAttributes.getBoolean(attr, false);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_alignParentRight:
				alignRight = styledAttributes.getBoolean(attr, false);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_alignParentBottom:
				alignBottom = styledAttributes.getBoolean(attr, false);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_centerInParent:
				centerInParent = styledAttributes.getBoolean(attr, false);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_centerHorizontal:
				centerHorizontal = styledAttributes.getBoolean(attr, false);
				break;
			case Styleable.ViewPagerWithIndicator_indicator_centerVertical:
				centerVertical = styledAttributes.getBoolean(attr, false);
				break;
			default:
				break;
			}
		}
		styledAttributes.recycle();
	}

	protected abstract View createContent(Context context);

	protected abstract void setupViews();

	/**
	 * Init view with default data. The default data defined in attrs or default value
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		setGravity(Gravity.CENTER);
		this.context = context;
		// Built from code, the indicator defaults to bottom center; with attributes only the XML
		// flags decide its placement.
		if (attrs != null) {
			readAttributes(context, attrs, defStyle);
		} else {
			alignBottom = true;
			centerHorizontal = true;
		}
		content = createContent(context);
		content.setId(1230);
		indicator = new DotIndicatorLayout(this, context);
		// The content's BELOW or ABOVE rule anchors to this id.
		indicator.setId(1231);
		LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Left wins over right, and top (or abovePager) over bottom (or belowPager): alignTop and
		// alignBottom both true yield only ALIGN_PARENT_TOP.
		if (alignLeft) {
			l.addRule(ALIGN_PARENT_LEFT);
		} else if (alignRight) {
			l.addRule(ALIGN_PARENT_RIGHT);
		}

		if (alignTop || indicatorAtTop) {
			l.addRule(ALIGN_PARENT_TOP);
		} else if (alignBottom || indicatorAtBottom) {
			l.addRule(ALIGN_PARENT_BOTTOM);
		}

		// centerInParent replaces the separate horizontal and vertical centering flags.
		if (centerInParent) {
			l.addRule(CENTER_IN_PARENT);
		} else {
			if (centerHorizontal) {
				l.addRule(CENTER_HORIZONTAL);
			}
			if (centerVertical) {
				l.addRule(CENTER_VERTICAL);
			}
		}

		indicator.setLayoutParams(l);
		indicator.setVisibility(indicatorVisibility);
		// One padding value on all four sides, truncated to whole pixels, e.g. 7.6 becomes 7.
		indicator.setPadding((int) indicatorPadding, (int) indicatorPadding, (int) indicatorPadding, (int) indicatorPadding);
		if (indicatorBackgroundRes != 0) {
			indicator.setBackgroundResource(indicatorBackgroundRes);
		}
		addView(indicator);
		l = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// With the indicator above or below the pager, the content is placed beside it so they
		// don't overlap; otherwise the content fills the parent under the indicator.
		if (indicatorAtTop) {
			l.addRule(BELOW, indicator.getId());
		} else if (indicatorAtBottom) {
			l.addRule(ABOVE, indicator.getId());
		}
		content.setLayoutParams(l);
		content.setPadding((int) contentPadding, (int) contentPadding, (int) contentPadding, (int) contentPadding);

		if (contentBackgroundRes != 0) {
			content.setBackgroundResource(contentBackgroundRes);
		}
		addView(content);
		// setupViews runs only once both children are attached.
		setupViews();
		// The content was added after the indicator, so this puts the indicator back on top.
		indicator.bringToFront();
	}

	public abstract void setAdapter(Object adapter);
}
