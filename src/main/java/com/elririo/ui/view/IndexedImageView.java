/*
 * Shows one indexed image inside a swipe container, always through a zoomable image view, since
 * both constructors pass touch enabled to the loader base. setImageDrawable(Media) picks the full
 * source URL or falls back to the thumbnail. While the full image downloads, a cached thumbnail is
 * shown as a preview and touch stays off until onSuccess turns it back on. The three swipe queries
 * read the zoom view's state, so the container can tell when the image sits at an edge or is
 * zooming. Failures post a no-image placeholder on a separate handler.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elririo.model.Media;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.container.SwipeItem;
import com.elririo.ui.container.SwipeView;
import com.elririo.utils.TextHelper;

public class IndexedImageView
extends LoaderImageView
implements SwipeItem
{

    //
    // member variables
    //
    
    private int index = -1;
    private IndexedImageCallback photoLoadedDelegate;
    /**
     * Set in setImageDrawable(Media) from whether a cached thumbnail was shown; onLoadComplete
     * reads it and then resets it to true.
     */
    private boolean notified = true;
    private Handler handler2 = new Handler();
    private SwipeView container;
    boolean ready = false;
    Media image;
    
    public IndexedImageView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet, true);
    }
    
    public IndexedImageView(Context context, String image)
    {
        super(context, image, true);
    }
    
    //
    // Overrides
    //
    
    @Override
    public void onFailure(ServiceRequest request, Exception exception)
    {
        // Posted to a handler so the placeholder work runs on the looper of the thread that
        // created this view, not on the request callback's thread.
        handler2.post(new NoImagePlaceholderRunnable(this));
    }
    
    @Override
    public void onSuccess(ServiceRequest request, Object result)
    {
        ((ZoomImageView) imageView).setOnTouchListenerEnabled(true);
        super.onSuccess(request, result);
    }

    //
    // SwipeItem
    //

    @Override
    public boolean isSwipeEnabled()
    {
        boolean isSwipeable = false;
        ImageView child = getImageView();
        if(child instanceof ZoomImageView)
        {
            // Reaching the right edge lets the container take the swipe; a child that is not a
            // ZoomImageView is never swipeable.
            isSwipeable = ((ZoomImageView) child).isAtRightEdge();
        }
        
        return isSwipeable;
    }

    @Override
    public boolean isDragEnabled()
    {
        boolean isDragEnabled = false;
        ImageView child = getImageView();
        if(child instanceof ZoomImageView)
        {
            // Dragging is reported only while the image is zooming.
            isDragEnabled = ((ZoomImageView) child).isZooming();
        }
        
        return isDragEnabled;
    }

    public boolean isReady()
    {
        return ready;
    }

    @Override
    protected void showPlaceholder()
    {    	
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        int size = Math.min(screenWidth, screenHeight) / 4;
        progressBar.getLayoutParams().width = size;
        progressBar.getLayoutParams().height = size;
        
        progressBar.setVisibility(View.VISIBLE);
    }

    //
    // getters / setters
    //

    public SwipeView getContainer()
    {
        return container;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public boolean isChildSwipeable()
    {
        boolean isSwipeable = false;
        ImageView imageView = getImageView();
        if(imageView instanceof ZoomImageView)
        {
            // Mirrors isSwipeEnabled for the opposite direction, using the left edge.
            isSwipeable = ((ZoomImageView) imageView).isAtLeftEdge();
        }
        
        return isSwipeable;
    }

    @Override
    protected void onLoadComplete()
    {
        // Without a delegate, notified keeps whatever setImageDrawable(Media) set.
        if(photoLoadedDelegate != null)
        {
            if(!notified)
            {
                photoLoadedDelegate.onImageFailed(this);
            }
            notified = true;
        }
    }
    
    public void setContainer(SwipeView container)
    {
        this.container = container;
    }

    @Override
    public void setImageDrawable(BitmapDrawable image)
    {
        int width = 0;
        int height = 0;        
        if (getLayoutParams() != null)
        {    	
	        width = getLayoutParams().width;
	        height = getLayoutParams().height;
        }
        
        // Only explicit positive sizes count; MATCH_PARENT and WRAP_CONTENT are negative and keep
        // the bitmap as is. With 300 by 300 params, a 1200 by 800 bitmap becomes 300 by 300
        // without keeping its aspect ratio, and the base then caches that scaled drawable.
        if (width > 0 && height > 0)
        {
	        Bitmap bitmap = image.getBitmap();	        
        	super.setImageDrawable(toDrawable(Bitmap.createScaledBitmap(bitmap, width, height, false)));
        }
        else
        {
        	super.setImageDrawable(image);
        }
    }

    public void setImageDrawable(Media image)
    {
        // Cancels any earlier request before switching media; a null media only cancels and leaves
        // the current picture shown.
        cancelRequest();
        this.image = image;
        
        if(image != null)
        {
        	// The source URL is used as the full image URL; when it is blank, the thumbnail becomes
        	// the only source.
        	String imageUrl = image.getSourceUrl();
            this.imageUrl = imageUrl;
            String thumbnailUrl = image.getThumbnailUrl();
            
            // attempt to load the photo 
            if(TextHelper.isBlank(imageUrl))
            {
	        	if (TextHelper.isBlank(thumbnailUrl))
	        	{
	        		showNoImage();
	        	}
	        	else
	        	{
	        		// With no source URL the thumbnail is the final image: a cache hit finishes
	        		// here, otherwise the thumbnail becomes imageUrl and is requested.
	        		notified = loadFromCache(thumbnailUrl);
	        		if(!notified)
	        		{
			            this.imageUrl = thumbnailUrl;	            
	                    startRequest();
	        		}
	        	}
            }
            else if (!loadFromCache(imageUrl))
            {
                ((ZoomImageView) imageView).setOnTouchListenerEnabled(false);
                
                notified = loadFromCache(thumbnailUrl);

                startRequest();
            }
        }
    }
    
    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setPhotoLoadedDelegate(IndexedImageCallback callback)
    {
        photoLoadedDelegate = callback;
    }

    public void setPreviewImage(Bitmap bitmap)
    {
        // Sets the bitmap straight on the inner view, bypassing the cache and the progress bar
        // state.
        imageView.setImageBitmap(bitmap);

        adjustScaleType(bitmap);
    }    
}
