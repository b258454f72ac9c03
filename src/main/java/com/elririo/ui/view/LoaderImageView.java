/*
 * Stacks an image view with a centered indeterminate progress bar inside a RelativeLayout; the
 * image view is zoomable when touch is enabled. The view fills itself from a URL. loadImage first
 * tries the shared bitmap cache under a key built from the URL and the corner radius; on a miss,
 * startRequest shows the placeholder and starts an ImageRequest with this view as callback.
 * onSuccess posts an ImageDecodeTask and onFailure sends message 1 to the handler, whose callback
 * is a LoaderImageHandlerCallback; setImageBitmap uses message 0. setImageDrawable is where loaded
 * images are shown and cached, and cancelRequest drops the pending request and both messages.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elririo.services.BaseHttpService;
import com.elririo.services.ImageRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.utils.BitmapOptionsHelper;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.RecyclingBitmapDrawable;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.util.Arrays;

public class LoaderImageView
extends RelativeLayout
implements ServiceCallback
{
    
    //
    // member variables
    //
    
    protected ImageRequest imageRequest;
    protected String imageUrl;
    
    protected Context context;
    
    /**
     * Told through onComplete on a cache hit and whenever the no-image drawable is shown.
     */
    protected LoadCompleteListener imageLoadDelegate;
    
    protected ProgressBar progressBar;
    protected BaseImageView imageView;
    
    /**
     * The drawable produced for this view; releaseDrawable releases it and each loadImage clears
     * it.
     */
    protected BitmapDrawable loadedDrawable;
    
    private  BitmapDrawable defaultDrawable = null;
    /**
     * Static, so it is decoded once on the first setup and then shared by every instance.
     */
    private static BitmapDrawable noImageDrawable;
    
    /**
     * When true, the no-image drawable is shown instead of the spinner while loading.
     */
    protected boolean loadingImageEnabled = false;
    
    /**
     * Corner radius used in the cache key and for rounding the no-image drawable; 0 means no
     * rounding.
     */
    protected int radius = 0;
    
    /**
     * Decides between ZoomImageView and BaseImageView in setup, so the constructors set it before
     * calling setup.
     */
    private boolean touchEnabled = false;
    
    private boolean needAdjustScaleType = false;
    
    protected final Handler handler = new Handler(new LoaderImageHandlerCallback(this));
    
    //
    // constructors
    //
    
    public LoaderImageView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, false);
    }
    
    public LoaderImageView(Context context, AttributeSet attributeSet, boolean touchEnabled)
    {
        super(context, attributeSet);
        
        this.touchEnabled = touchEnabled;
        
        // Reads an "image" attribute with no namespace from the XML; when it is absent, the view
        // starts empty.
        String imageUrl = attributeSet.getAttributeValue(null, "image");
        if(imageUrl != null)
        {
            setup(context, imageUrl);
        }
        else
        {
            setup(context, null);
        }
    }
    
    public LoaderImageView(Context context, String imageUrl)
    {
        this(context, imageUrl, false);
    }
    
    public LoaderImageView(Context context, String imageUrl, boolean touchEnabled)
    {
        super(context);
        
        this.touchEnabled = touchEnabled;
        
        setup(context, imageUrl);
    }
    
    private void setup(Context context, String imageUrl)
    {
        // ensure that the noImageDrawable is loaded
        if(noImageDrawable == null)
        {
            noImageDrawable = toDrawable(BitmapUtils.decodeResourceSampled(getResources(), Drawable2.noimage_icon));
        }
        
        this.setGravity(Gravity.CENTER);
        
        // set the context
        this.context = context;
        
        // create the image view
        if (touchEnabled)
        	imageView = new ZoomImageView(this.context);
        else
        	imageView = new BaseImageView(this.context);
                
        // set the params
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));
        
        // create the progress bar
        progressBar = new ProgressBar(this.context);
        
        // set the params
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(40, 40);
        // The spinner starts at 40 by 40 pixels in the center; subclasses may resize it.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminate(true);
        
        // add the views
        addView(imageView);        
        // Added after the image view, so the spinner draws on top of it.
        addView(progressBar);
        
        // load the image url
        if (TextHelper.isNotBlank(imageUrl))
        {
            // Loads with radius 0, so URLs from the attribute or the constructor are never
            // rounded.
            loadImage(imageUrl, 0);
        }
    }
    
    private boolean isDefaultDrawable(BitmapDrawable drawable)
    {
        // Starts true, so a null drawable counts as default and is never cached. A custom default
        // image takes precedence over the no-image drawable, and the comparison is by identity, so
        // a rounded copy of the no-image bitmap does not count as default.
        boolean result = true;
        if(drawable != null)
        {
            if(defaultDrawable != null)
            {
                // check if the drawable is the default image
                result = defaultDrawable == drawable;
            }
            else if(noImageDrawable != null)
            {
                // check if the drawable is the no image
                result = noImageDrawable == drawable;
            }
            else
            {
                result = false;
            }
        }
        return result;
    }
    
    protected BitmapDrawable toDrawable(Bitmap bitmap)
    {
        BitmapDrawable result;
        // API 11 and later use a plain BitmapDrawable; older releases get a
        // RecyclingBitmapDrawable, the type that releaseDrawable handles.
        if(SettingsManager.getInstance().supportsApi11())
        {
            result = new BitmapDrawable(getResources(), bitmap);
        }
        else
        {
            result = new RecyclingBitmapDrawable(getResources(), bitmap);
        }
        return result;
    }
    
    protected Bitmap decodeBitmap(byte[] imageData)
    {
        Bitmap image = null;
        
        if (imageData != null)
        {
	        int width = 0;
	        int height = 0;        
	        if (getLayoutParams() != null)
	        {    	
		        width = getLayoutParams().width;
		        height = getLayoutParams().height;
	        }
	                
	        // Sampled decoding applies only to explicit positive layout sizes, e.g. 200 by 150
	        // params pass 200 and 150 to decodeSampledBytes. MATCH_PARENT and WRAP_CONTENT are
	        // negative and give a full decode. Null data returns null.
	        if (width > 0 && height > 0)
	        {    	        
		        image = BitmapUtils.decodeSampledBytes(imageData, width, height);
	        }
	        else
	        {        
	            image = BitmapUtils.decodeBytes(imageData, 0, imageData.length);
	        }
        }
        
        return image;
    }

    /**
     * The radius is added as a query parameter, so the same URL at different radii gets separate
     * cache entries.
     */
    protected String cacheKey(String url)
    {
        // append a radius param incase the image was rounded
        return BitmapUtils.appendQueryParams(url, Arrays.asList(new String[] { "radius" }), Arrays.asList(new String[] { String.valueOf(radius)}));
    }
    
    public void showImage()
    {
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    
    //
    // ServiceCallback
    //
    
    @Override
    public void onSuccess(ServiceRequest request, Object response)
    {
        // Cleared first so that cancelRequest no longer cancels a finished request; decoding then
        // runs through the handler on its looper.
        imageRequest = null;
        //process the image data
        handler.post(new ImageDecodeTask(this, response));
    }
    
    @Override
    public void onFailure(ServiceRequest request, Exception exception)
    {
        imageRequest = null;
        // Message 1 is the failure signal; cancelRequest removes it if it is still queued.
        handler.sendEmptyMessage(1);
    }
    
    protected void adjustScaleType(Bitmap bitmap)
    {
        if (needAdjustScaleType && bitmap != null && imageView != null)
        {
            // Portrait or square bitmaps are centered and landscape ones pinned to the start, e.g.
            // 600 by 800 gets FIT_CENTER and 800 by 600 gets FIT_START. Nothing changes unless
            // needAdjustScaleType is set.
            if (bitmap.getHeight() >= bitmap.getWidth())
            {
                imageView.setScaleType(ScaleType.FIT_CENTER);
            }
            else
            {
                imageView.setScaleType(ScaleType.FIT_START);
            }
        }
    }
    
    //
    // methods
    //
    
    public void loadImage(String imageUrl, int radius)
    {
        // kill old requests
        cancelRequest();
        
        this.imageUrl = imageUrl;
        // Negative radii are clamped to 0.
        this.radius = (radius <= 0) ? 0 : radius;
        // Cleared so a drawable from an earlier image is not kept for the new URL.
        this.loadedDrawable = null;

        if (TextHelper.isBlank(this.imageUrl))
        {
            showNoImage();
        }
        else if (!loadFromCache(this.imageUrl))
        {
            startRequest();
        }
    }

    protected boolean loadFromCache(String url)
    {
        boolean success = false;
        // Blank URLs and cache misses return false without touching the views.
        if (!TextHelper.isBlank(url))
        {
            BitmapDrawable drawable = BitmapOptionsHelper.getInstance().get(cacheKey(url));
            if(drawable != null)
            {
                imageView.setImageDrawable(drawable);
                adjustScaleType(drawable.getBitmap());
                showImage();
                // On a cache hit, the subclass hook runs before the listener is told.
                onLoadComplete();
                
                if(imageLoadDelegate != null)
                {
                    imageLoadDelegate.onComplete();
                }
                success = true;
            }
        }
        return success;
    }
    
    public void onSwipeReset()
    {
        cancelRequest();
        releaseDrawable();
    }
    
    protected void onLoadComplete()
    {
        
    }
    
    protected void showPlaceholder()
    {
        // While loading, either the no-image drawable or the spinner is visible, never both.
        if (loadingImageEnabled) 
        {
        	// show no image during loading images
        	imageView.setImageDrawable(getNoImageDrawable());
        	imageView.setVisibility(View.VISIBLE);
        	progressBar.setVisibility(View.GONE);
        }
        else
        {
        	progressBar.setVisibility(View.VISIBLE);
        	imageView.setVisibility(View.GONE);
        }
    }
    
    protected void showNoImage()
    {
        // Without a radius, the shared drawable is shown as is. With one, a rounded copy is stored
        // in loadedDrawable and shown through setImageDrawable, which caches it only when imageUrl
        // is not blank.
        if(radius <= 0)
        {
            imageView.setImageDrawable(getNoImageDrawable());
            showImage();
        }
        else
        {
            loadedDrawable = toDrawable(BitmapUtils.roundCorners(
                            getNoImageDrawable().getBitmap(),
                            radius));
            setImageDrawable(loadedDrawable);
        }
        
        if(imageLoadDelegate != null)
        {
            imageLoadDelegate.onComplete();
        }
    }
    
    public Bitmap getImage()
    {
        Bitmap bitmap = null;
        if (imageView != null && imageView.getDrawable() != null)
        {
            // Assumes the current drawable is a BitmapDrawable; any other drawable type fails the
            // cast.
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }
        return bitmap;
    }
    
    public String getImageUrl()
    {
        return imageUrl;
    }
    
    public ImageView getImageView()
    {
        return imageView;
    }

    protected BitmapDrawable getNoImageDrawable()
    {
        // A custom default set through setDefaultImageResource overrides the shared no-image
        // drawable.
        return defaultDrawable != null ? defaultDrawable : noImageDrawable;
    }

    protected void startRequest()
    {        
        // show the placeholder
        showPlaceholder();
        
        // request the image
        imageRequest = ServiceFactory.getInstance().createImageRequest();
        imageRequest.setImageUrl(imageUrl);    	
        imageRequest.setMaxSize(radius);	    	
        ((BaseHttpService) imageRequest).setCallback(this);        
        // The cast assumes the factory returns a BaseHttpService. The callback is set before
        // start, so the results reach onSuccess or onFailure.
        imageRequest.start();
    }
    
    public void cancelRequest()
    {
        // Drops queued messages 0 and 1 before cancelling any running request.
        handler.removeMessages(0);
        handler.removeMessages(1);
        if (imageRequest != null)
        {
            imageRequest.cancel();
            imageRequest = null;
        }
    }
    
    public void releaseDrawable()
    {
        // Only RecyclingBitmapDrawable, the type toDrawable makes below API 11, needs its retain
        // flag cleared.
        if (loadedDrawable != null &&
                        loadedDrawable instanceof RecyclingBitmapDrawable)
        {
            ((RecyclingBitmapDrawable) loadedDrawable).retainForTarget(false);
        }
        this.loadedDrawable = null;
    }
    
    public void setDefaultImageResource(int resource)
    {
        defaultDrawable = toDrawable(BitmapUtils.decodeResourceSampled(getResources(), resource));
    }

    public void setImageBitmap(Bitmap image)
    {
        // Cleared so that setImageDrawable does not cache a bitmap that has no URL; showing the
        // bitmap is left to the handler through message 0.
        imageUrl = null;
        loadedDrawable = toDrawable(image);
        handler.sendEmptyMessage(0);
    }
    
    protected void setImageDrawable(BitmapDrawable image)
    {
        // Placeholders and drawables without a URL stay out of the cache; any other drawable is
        // stored under cacheKey before display. A null image fails at getBitmap.
        if(TextHelper.isNotBlank(imageUrl) && !isDefaultDrawable(image))
        {
            BitmapOptionsHelper.getInstance().put(cacheKey(imageUrl), image);
        }

        imageView.setImageDrawable(image);
        
        adjustScaleType(image.getBitmap());
        
        showImage();
    }
    
    public void setImageLoadDelegate(LoadCompleteListener imageLoadDelegate) 
    {    
        this.imageLoadDelegate = imageLoadDelegate;
        // A listener that is an ImageReadyCallback is also attached to this view.
        if (imageLoadDelegate instanceof ImageReadyCallback)
        {
            ((ImageReadyCallback) imageLoadDelegate).attach(this);
        }
    }
    
    public void setLoadingImageEnabled(boolean enabled)
    {
        this.loadingImageEnabled = enabled;
    }
    
    public void setNeedAdjustScaleType(boolean needAdjustScaleType)
    {
        this.needAdjustScaleType = needAdjustScaleType;
    }
    
    public void setScaleType(ScaleType scaleType)
    {
        if (imageView != null)
        {
            imageView.setScaleType(scaleType);
        }
    }    
    
    
}
