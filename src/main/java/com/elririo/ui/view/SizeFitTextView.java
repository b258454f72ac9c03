/*
 * A TextView that shrinks its font so its text fits its width within a given number of lines.
 * Attributes set the minimum size, maximum size and line count. fitText then binary-searches a
 * size on a private Paint copy and applies it whenever the width or the text changes.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elririo.ui.Styleable;

public class SizeFitTextView extends TextView {
	private Paint paint;
	private float minTextSize = 10;
	private float maxTextSize;
	private float defaultTextSize = 15;
	private int maxLines = 1;
	
	public SizeFitTextView(Context context) {
		this(context, null);
	}
	
	public SizeFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}
	
	private void readAttributes(AttributeSet attrs) {
		// Read before the attributes, so the current XML text size can serve as the default
		// maximum.
		this.defaultTextSize = getTextSize();
		TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.SizeFitTextView);
		minTextSize = a.getDimensionPixelSize(1, 10);
		maxTextSize = a.getDimensionPixelSize(2, (int)defaultTextSize);
		maxLines = a.getInt(0, 1);

		a.recycle();
		
		paint = new Paint();
		// A separate Paint is used for measuring, so trial sizes never touch the view's own paint.
		paint.set(getPaint());
	}
	
	private void fitText(String text, int textWidth) {
		// Before the first layout the width is 0 and nothing is measured; views that are not
		// visible are skipped as well.
		if (textWidth > 0 && getVisibility() == View.VISIBLE) {
            int availableWidth = textWidth - getPaddingLeft()-getPaddingRight();
			
			float trySize = maxTextSize;
			float left = minTextSize;
			float right = maxTextSize;
			paint.set(getPaint());
			
			paint.setTextSize(maxTextSize);
			// The full single-line text width is compared with maxLines times the usable width, an
			// estimate that ignores word wrapping. If the maximum size already fits, it is used as
			// is.
			if (paint.measureText(text) <= maxLines * availableWidth) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
				return;
			}
			
			// binary search for the largest size that fits
			while ((trySize - left) > 0.5f) {
				trySize = (left + right) / 2.0f;

				paint.setTextSize(trySize);
				float len = paint.measureText(text);
				if (len >= (maxLines * availableWidth)) {
					right = trySize;
				} else {
					left = trySize;
					trySize = right;
				}
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, left);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Changes to height alone keep the current text size.
		if (w != oldw) {
			fitText(getText().toString(), w);
		}
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		fitText(text.toString(), getWidth());
	}

	@Override
	public void setMaxLines(int maxlines) {
		maxLines = maxlines;
		super.setMaxLines(maxlines);
	}
	
	/**
	 * Takes effect on the next text or width change; no refit happens here.
	 */
	public void setMaxTextSize(float max) {
		maxTextSize = max;
	}
	
	public void setMinTextSize(float min) {
		minTextSize = min;
	}
}
