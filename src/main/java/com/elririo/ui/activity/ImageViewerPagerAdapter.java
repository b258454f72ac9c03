/*
 * Builds one full-screen pager page per ImageSource, giving each PreviewLoaderImageView both the
 * original and the small URL and scaling the image to fit. The page view itself is the key object
 * returned to ViewPager, so isViewFromObject compares identity and destroyItem removes that same
 * view.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.elririo.model.ImageSource;
import com.elririo.ui.view.PreviewLoaderImageView;

import java.util.List;

class ImageViewerPagerAdapter extends PagerAdapter
{
	final ImageViewerActivity activity;
	private List<ImageSource> images;
	private Context context;

	ImageViewerPagerAdapter( ImageViewerActivity this0, Context context, List images )
	{
		this.activity = this0;

		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount()
	{
		return ( this.images != null ) ? this.images.size() : 0;
	}

	@Override
	public int getItemPosition( Object object )
	{
		return this.images.indexOf( object );
	}

	@Override
	public Object instantiateItem( View container, int position )
	{
		ImageSource image = this.images.get( position );

		// A new view is created on every call, so pages are not reused after destroyItem.
		PreviewLoaderImageView photo = new PreviewLoaderImageView( context, (String) null );
		photo.setImagePaths( image.getOriginalUrl(), image.getSmallUrl() );

		ImageView view = photo.getImageView();
		if ( view != null )
		{
			view.setScaleType( ScaleType.FIT_CENTER );
			// The inner image fills the page in both directions, and FIT_CENTER keeps the whole
			// image visible at its own aspect ratio.
			view.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
		}

		if ( photo.getParent() == null )
		{
			( (ViewPager) container ).addView( photo );
		}
		return photo;
	}

	@Override
	public void destroyItem( View container, int position, Object object )
	{
		( (ViewPager) container ).removeView( (View) object );
	}

	@Override
	public boolean isViewFromObject( View view, Object object )
	{
		return view == object;
	}
}
