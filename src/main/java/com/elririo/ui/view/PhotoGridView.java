package com.elririo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.elririo.model.Media;
import com.elririo.ui.Styleable;

import java.util.List;

/**
 * Grid of photos whose column count is derived from the available width. Child images are released
 * instead of removing views.
 */
public class PhotoGridView extends GridView implements OnActionListener {

	PhotoGridAdapter adapter;

	private Context context;
	private int itemWidth;
	private int horizontalSpacing;
	private int columnWidth;
	private int columnCount;
	private final int defaultColumnCount = 3;
	private int loadedCount = 0;

	public PhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readStyleAttributes(attrs);
		adapter = new PhotoGridAdapter(this, context, this);
	}

	public PhotoGridView(Context context) {
		super(context);
		this.context = context;
		itemWidth = 100;
		horizontalSpacing = 2;
		adapter = new PhotoGridAdapter(this, context, this);
	}

	public PhotoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		readStyleAttributes(attrs);
		adapter = new PhotoGridAdapter(this, context, this);
	}

	private void readStyleAttributes(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.PhotoGridView);

		// Indexes 1 and 0 in the Styleable array give the item width (default 100 px) and spacing
		// (default 2 px). Built without attributes, the constructor applies the same defaults.
		itemWidth = a.getDimensionPixelSize(1, 100);
		horizontalSpacing = a.getDimensionPixelOffset(0, 2);

		a.recycle();
	}

	private void updateChildImages() {
		if (this.getChildCount() == 0)
			return;
		for (int i = 0; i < this.getChildCount(); i++) {
			BorderLoaderImageView child = (BorderLoaderImageView) this.getChildAt(i);
			child.cancelRequest();
			child.releaseDrawable();
		}
	}

	@Override
	public void onAction() {
		loadedCount++;
		// The adapter is reapplied once the number of completed loads reaches the pending count.
		// setData resets loadedCount, so each batch counts its own loads.
		if (loadedCount == adapter.getPendingCount()) {
			adapter.reloadViews();
			this.setAdapter(adapter);
		}
	}

	/**
	 * Worked example: 1080 px of content with item 100 and spacing 2 gives 1080/102 = 10 columns
	 * of 1080/10 - 2 = 106 px. A width smaller than one item still gives at least 1 column.
	 */
	public void computeColumns(int width) {
		width = width - (getPaddingLeft() + getPaddingRight())
				- (this.getListPaddingLeft() + getListPaddingRight());
		columnCount = Math.max(1, width / (itemWidth + horizontalSpacing));
		columnWidth = (width) / columnCount - horizontalSpacing;
		this.setColumnWidth(columnWidth);
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getColumnWidthSelfDefined() {
		return columnWidth;
	}

	@Override
	public void removeAllViews() {
		updateChildImages();
	}

	public void setData(List<Media> medias) {
		loadedCount = 0;
		adapter.setMedia(medias);
	}
}
