/*
 * Supplies a grid of media thumbnails whose cells are squares at sizeProvider's column width.
 * setMedia stores the list and calls loadViews, which pre-inflates cells for up to three rows and
 * starts their thumbnail loads with the grid as cache delegate. It counts the cells that need no
 * load, and only when all of them need none does it release the drawables of the grid's current
 * adapter and attach this one. getPendingCount reports how many pre-inflated cells had a URL to
 * load, and reloadViews releases their drawables. The grid itself draws from getView, which
 * inflates or recycles its own cells.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elririo.model.Media;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

class PhotoGridAdapter
        extends BaseAdapter {
    final PhotoGridView gridView;
    private Context context;
    private PhotoGridView sizeProvider;
    private List<Media> media;
    private List<BorderLoaderImageView> gridViews;
    /**
     * mediaCount mirrors the list size; visibleCount is the number of pre-inflated cells and
     * readyCount how many of them have a blank thumbnail URL.
     */
    private int mediaCount = 0, visibleCount = 0, readyCount = 0;

    public PhotoGridAdapter(PhotoGridView gridView, Context context, PhotoGridView sizeProvider) {
        this.gridView = gridView;
        this.context = context;
        this.sizeProvider = sizeProvider;
    }

    private void loadViews() {
        // At most three rows' worth: with 4 columns, 20 items give 12 cells and 5 items give 5.
        this.visibleCount = Math.min(this.getCount(), this.gridView.getColumnCount() * 3);
        this.readyCount = 0;
        this.gridViews = new ArrayList<BorderLoaderImageView>();
        for (int i = 0; i < this.visibleCount; i++) {
            BorderLoaderImageView imageView = (BorderLoaderImageView) LayoutInflater.from(this.context).inflate(Layout2.photo_gallery_item, null, false);
            Media media = this.media.get(i);
            imageView.setCacheDelegate(this.gridView);
            imageView.setLayoutParams(new AbsListView.LayoutParams(this.sizeProvider.getColumnWidthSelfDefined(), this.sizeProvider.getColumnWidthSelfDefined()));
            imageView.loadImage(media.getThumbnailUrl(), 0);
            if (TextHelper.isBlank(media.getThumbnailUrl())) {
                this.readyCount += 1;
            }
            this.gridViews.add(imageView);
        }
        // Also true for an empty list, where both counts are 0, so the adapter is attached at
        // once.
        if (this.visibleCount == this.readyCount) {
            this.gridView.adapter.reloadViews();
            this.gridView.setAdapter(this);
        }
    }

    public int getMediaCount() {
        return this.mediaCount;
    }

    public void setMedia(List<Media> list) {
        // A null list is ignored and the previous list stays.
        if (list == null) {
            return;
        }
        this.media = list;
        this.mediaCount = list.size();
        loadViews();
    }

    public int getPendingCount() {
        return this.visibleCount - this.readyCount;
    }

    public void reloadViews() {
        for (BorderLoaderImageView imageView : this.gridViews) {
            imageView.releaseDrawable();
        }
    }

    @Override
    public int getCount() {
        return getMediaCount();
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // Positions past the list yield null.
        if (position < this.mediaCount) {
            item = this.media.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Media item = (Media) getItem(position);
        BorderLoaderImageView imageView;
        if (view == null) {
            imageView = (BorderLoaderImageView) LayoutInflater.from(this.context).inflate(Layout2.photo_gallery_item, parent, false);
        } else {
            imageView = (BorderLoaderImageView) view;
        }
        imageView.setBorderRatio(0);
        imageView.setLayoutParams(new AbsListView.LayoutParams(this.sizeProvider.getColumnWidthSelfDefined(), this.sizeProvider.getColumnWidthSelfDefined()));
        imageView.setBackgroundResource(Drawable2.photo_gallery_item_background);
        imageView.loadImage(item.getThumbnailUrl(), 0);
        imageView.setTag(item);
        return imageView;
    }
}
