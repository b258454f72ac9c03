/*
 * Tapping a gallery thumbnail records its position on the activity and moves the pager to that
 * same page.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class ImageViewerItemClickListener implements AdapterView.OnItemClickListener
{
	final ImageViewerActivity activity;

	ImageViewerItemClickListener( ImageViewerActivity this0 )
	{
		activity = this0;
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		activity.currentPosition = position;
		activity.pager.setCurrentItem( position );

	}
}
