/*
 * Runs once after the first layout: it unregisters itself, then copies the gallery's hit rectangle
 * into the activity's previewBounds.
 */
package com.elririo.ui.activity;

import android.view.ViewTreeObserver;

class ImageViewerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final ImageViewerActivity activity;

	ImageViewerLayoutListener( ImageViewerActivity this0 )
	{
		this.activity = this0;

	}

	@Override
	public void onGlobalLayout()
	{
		activity.gallery.getViewTreeObserver().removeGlobalOnLayoutListener( this );
		this.activity.gallery.getHitRect( this.activity.previewBounds );

	}
}
