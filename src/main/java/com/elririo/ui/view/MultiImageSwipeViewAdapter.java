/*
 * Supplies gallery cells for the swipe view from a list of image sources. Each cell is a preview
 * loader view pointed at the item's large and small URLs; a recycled cell only gets new URLs. A
 * null or empty list becomes a single image source built from an empty string, so the gallery
 * always has at least one cell. New cells take their width from the swipe view's layout height,
 * read once and cached.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elririo.model.ImageSource;
import com.elririo.model.ModelFactory;

import java.util.ArrayList;
import java.util.List;

class MultiImageSwipeViewAdapter extends BaseAdapter
{
    final MultiImageSwipeView swipeView;
    
    private Context context;
    private List<ImageSource> images;
    /**
     * Zero means not yet read; computeItemWidth fills it on its first call.
     */
    private int cachedHeight;

    public MultiImageSwipeViewAdapter(MultiImageSwipeView swipeView, Context context, List<ImageSource> images)
    {
        this.swipeView = swipeView;
        this.context = context;

        // Null or empty input becomes a one-item list, so getCount is never zero.
        if (images == null || images.size() == 0)
        {
            this.images = new ArrayList<ImageSource>();
            this.images.add(ModelFactory.getInstance().createImageSource(""));
        }
        else
        {
            // The caller's list itself is stored, not a copy.
            this.images = images;
        }
    }

    /**
     * Returns the width for a new cell: the height in the swipe view's layout params when they are
     * set, otherwise FILL_PARENT. A layout height of 0 leaves the cache empty, so it is read again
     * on the next call.
     */
    private int computeItemWidth(ViewGroup parent)
    {
        if (cachedHeight == 0)
        {
            if (swipeView.getLayoutParams() != null)
            {
                cachedHeight = swipeView.getLayoutParams().height;
            }
            else
            {
                // FILL_PARENT is -1, which is non-zero, so this fallback is cached too and the
                // layout params are not checked again.
                cachedHeight = ViewGroup.LayoutParams.FILL_PARENT;
            }
        }

        return cachedHeight;
    }

    @Override
    public int getCount()
    {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position)
    {
        return images.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View retval = null;
        ImageSource image = images.get(position);

        // Only new cells get their scale type and layout params. A recycled cell keeps those it
        // was created with, and it must be a PreviewLoaderImageView or the cast below throws.
        if (convertView == null)
        {
            PreviewLoaderImageView previewImageView = new PreviewLoaderImageView(context, (String) null);
            previewImageView.setImagePaths(image.getLargeUrl(), image.getSmallUrl());

            ImageView imageView = previewImageView.getImageView();
            if (imageView != null)
            {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            }

            previewImageView.setLayoutParams(new Gallery.LayoutParams(computeItemWidth(parent),
                    ViewGroup.LayoutParams.FILL_PARENT));

            retval = previewImageView;
        }
        else
        {
            ((PreviewLoaderImageView) convertView).setImagePaths(image.getLargeUrl(), image.getSmallUrl());

            retval = convertView;

        }

        return retval;
    }
}
