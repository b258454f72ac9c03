/*
 * Closes the image viewer on a confirmed single tap or a double tap. It returns RESULT_OK with the
 * pager's current page under the Selection Position extra.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ImageViewerTapListener extends GestureDetector.SimpleOnGestureListener
{
	final ImageViewerActivity activity;

	ImageViewerTapListener( ImageViewerActivity this0 )
	{
		this.activity = this0;
	}

	@Override
	public boolean onDoubleTap( MotionEvent e )
	{
		Intent data = new Intent();
		// Without a pager, the result intent carries no position extra.
		if ( activity.pager != null )
		{
			data.putExtra( "Selection Position", activity.pager.getCurrentItem() );
		}
		activity.setResult( Activity.RESULT_OK, data );
		activity.finish();
		// Returning true consumes the gesture.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed( MotionEvent e )
	{
		Intent data = new Intent();
		if ( activity.pager != null )
		{
			data.putExtra( "Selection Position", activity.pager.getCurrentItem() );
		}
		activity.setResult( Activity.RESULT_OK, data );
		activity.finish();
		return true;
	}
}
