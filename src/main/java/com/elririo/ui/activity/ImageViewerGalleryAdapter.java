/*
 * Supplies thumbnail cells for the image viewer's Gallery from a list of ImageSource items, using
 * each item's small URL. New cells get fixed sizing and a selector background once; recycled cells
 * only load the new URL.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.elririo.model.ImageSource;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.view.LoaderImageView;

import java.util.List;

class ImageViewerGalleryAdapter extends BaseAdapter
{
	final ImageViewerActivity activity;
	/**
	 * May be null, in which case getCount returns 0; getItem and getView index it without a check.
	 */
	private List<ImageSource> images;
	private Context context;

	public ImageViewerGalleryAdapter( ImageViewerActivity this0, Context context, List images )
	{
		this.activity = this0;

		this.context = context;
		this.images = images;
	}

	public int getCount()
	{
		return ( this.images != null ) ? this.images.size() : 0;
	}

	public Object getItem( int position )
	{
		return this.images.get( position );
	}

	public long getItemId( int position )
	{
		return position;
	}

	public View getView( int position, View convertView, ViewGroup parent )
	{
		String url = this.images.get( position ).getSmallUrl();

		View view = convertView;
		if ( view == null )
		{
			view = LayoutInflater.from( this.context ).inflate( Layout2.photo_gallery_item, parent, false );

			( (LoaderImageView) view ).loadImage( url, 0 );

			ImageView innerView = ( (LoaderImageView) view ).getImageView();
			if ( innerView != null )
			{
				innerView.setScaleType( ScaleType.CENTER_CROP );
				// Sizes are raw pixels: an 80 x 80 image sits inside a 90 x 90 cell, and 4 px of
				// padding on each side leaves 82 px of room.
				innerView.setLayoutParams( new RelativeLayout.LayoutParams( 80, 80 ) );
			}

			view.setLayoutParams( new Gallery.LayoutParams( 90, 90 ) );
			view.setPadding( 4, 4, 4, 4 );

			view.setBackgroundResource( Drawable2.photo_player_background_selector );
		}
		else
		{
			( (LoaderImageView) view ).loadImage( url, 0 );
		}

		return view;
	}
}
