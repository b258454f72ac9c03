/*
 * An image loader view whose cache key includes its style settings and which can swap its shown
 * image for a grayscale copy while holding the original to put back. cacheKey folds radius, border
 * ratio and color into the URL. Load results are handed to a BitmapLoadTask posted on the handler,
 * and onLoadComplete notifies an optional delegate.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.elririo.services.ServiceRequest;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.RecyclingBitmapDrawable;

import java.util.Arrays;

public class BorderLoaderImageView extends LoaderImageView
{
    /**
     * borderColor and borderRatio feed the cache key; their setters change only later keys and do
     * not reload the current image.
     */
    int borderColor = Color.LTGRAY;
    int borderRatio = 3;
    
    /**
     * Original drawable held while the grayscale copy is shown; null otherwise.
     */
    private BitmapDrawable savedDrawable;
    private boolean hidePlaceholder = false;
    private boolean borderShown = false;
    private OnActionListener cacheDelegate;
    
    public BorderLoaderImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Overrides the inherited radius default; setRadius can change it later, which also
        // changes the cache key.
        radius = 8;
    }

    @Override
    protected String cacheKey(String url) 
    {
        // Radius, border ratio and color are added to the URL as radius, borderWidth and
        // borderColor query parameters, so two views loading one URL with different styles keep
        // separate cache entries.
        return BitmapUtils.appendQueryParams(url, 
                Arrays.asList("radius", "borderWidth", "borderColor"), 
                Arrays.asList(String.valueOf(radius), String.valueOf(borderRatio), String.valueOf(borderColor)));
    }

    @Override
    public void showImage()
    {
        imageView.setVisibility(View.VISIBLE);
        if (!hidePlaceholder)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(ServiceRequest response, Object result) 
    {
        // Clearing imageRequest marks the load done before the bitmap is applied through the
        // handler.
        imageRequest = null;
        handler.post(new BitmapLoadTask(BorderLoaderImageView.this, result));
    }
    
    public void setBorderVisible(boolean visible)
    {
        // The retention on any previously saved drawable is released before that drawable is
        // replaced, so only one is held at a time.
        if (visible)
        {
            if (savedDrawable != null)
            {
                if (savedDrawable instanceof RecyclingBitmapDrawable)
                {
                    ((RecyclingBitmapDrawable)savedDrawable).retainForTarget(false);
                }
            }
            // The current drawable must be a BitmapDrawable, or this cast throws.
            savedDrawable = (BitmapDrawable)imageView.getDrawable();
            if (savedDrawable instanceof RecyclingBitmapDrawable)
            {
                ((RecyclingBitmapDrawable)savedDrawable).retainForTarget(true);
            }
            Bitmap grayscale = getImage();
            setImageBitmap(BitmapUtils.toGrayscale(grayscale));
            borderShown = true;
        }
        else
        {
            // Hiding when nothing is saved only clears the flag.
            if (savedDrawable != null)
            {
                setImageDrawable(savedDrawable);
                if (savedDrawable instanceof RecyclingBitmapDrawable)
                {
                    ((RecyclingBitmapDrawable)savedDrawable).retainForTarget(false);
                }
                savedDrawable = null;
            }
            borderShown = false;
        }
    }

    public boolean isBorderShown()
    {
        return borderShown;
    }
    
    @Override
    protected void onLoadComplete()
    {
        if (cacheDelegate != null)
        {
            cacheDelegate.onAction();
        }
    }

    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
    }

    public void setBorderRatio(int borderRatio)
    {
        this.borderRatio = borderRatio;
    }

    public void setCacheDelegate(OnActionListener cacheDelegate)
    {
        this.cacheDelegate = cacheDelegate;
    }

    public void setRadius(int radius)
    {
        this.radius = radius;
    }

}
