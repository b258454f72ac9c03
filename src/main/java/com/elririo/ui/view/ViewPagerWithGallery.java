/*
 * A ViewPager paired with a Gallery strip, kept on the same position. The selection callbacks of
 * both widgets go to selectPosition, which moves the other widget and tells an
 * OnPageSelectedListener. The gallery callback also highlights the chosen thumbnail. Adapters for
 * both widgets are supplied from outside.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.elririo.ui.Colors;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;

public class ViewPagerWithGallery extends LinearLayout implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener {
	/**
	 * Starts at 0, so an initial selection of item 0 changes nothing and does not notify the
	 * listener.
	 */
	private int currentPosition;
	private ViewPager viewPager;
	private Gallery gallery;
	private OnPageSelectedListener listener;
	private View selectedView;
	private Drawable selectedViewBackground;

	public ViewPagerWithGallery(Context context) {
		super(context);
		init(context);
	}

	public ViewPagerWithGallery(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}
	
	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(Layout2.view_pager_with_gallery, this);
		
		viewPager = (ViewPager)v.findViewById(ViewIds.view_pager);
		viewPager.setOnPageChangeListener(this);
		gallery = (Gallery)v.findViewById(ViewIds.gallery);
		gallery.setOnItemSelectedListener(this);
		
		currentPosition = 0;
	}
	
	private void selectPosition(int position) {
		// currentPosition is updated before the widgets move. When they report the move back
		// through their callbacks, the position already matches and nothing repeats.
		if (currentPosition != position) {
			currentPosition = position;
			gallery.setSelection(currentPosition);
			viewPager.setCurrentItem(currentPosition);
			
			if (listener != null) {
				listener.onPageSelected(position);
			}
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectPosition(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
		selectPosition(position);
		// The previous thumbnail gets its saved background back before the new one's background is
		// saved and replaced with white, so only one thumbnail is highlighted at a time.
		if (selectedView != null) {
			selectedView.setBackgroundDrawable(selectedViewBackground);
		}
		selectedView = view;
		selectedViewBackground = view.getBackground();
		view.setBackgroundResource(Colors.white);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	public void setGalleryAdapter(BaseAdapter adapter) {
		gallery.setAdapter(adapter);
	}
	
	public void setListener(OnPageSelectedListener listener) {
		this.listener = listener;
	}

	public void setViewPagerAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
	}
}
