/*
 * Feeds a photo gallery strip with one view per media item, loading each item's thumbnail URL into
 * a LoaderImageView; the count is 0 when no list was given.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elririo.model.Media;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;

import java.util.List;

public class GalleryAdapter
        extends BaseAdapter {
    final PhotoPlayerView playerView;
    private List<Media> items;
    private Context context;

    /**
     * Elements must be Media, since getView reads them through the typed field.
     */
    public GalleryAdapter(PhotoPlayerView playerView, Context context, List items) {
        this.playerView = playerView;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        int i = 0;
        if (this.items != null) {
            i = this.items.size();
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        String str = this.items.get(position).getThumbnailUrl();
        if (convertView == null) {
            LoaderImageView loaderImageView = (LoaderImageView) LayoutInflater.from(this.context).inflate(Layout2.photo_gallery_item, parent, false);
            loaderImageView.loadImage(str, 0);
            ImageView imageView = loaderImageView.getImageView();
            // getImageView may return null; then only the outer view is sized.
            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(80, 80));
            }
            loaderImageView.setLayoutParams(new Gallery.LayoutParams(90, 90));
            loaderImageView.setPadding(4, 4, 4, 4);
            loaderImageView.setBackgroundResource(Drawable2.photo_player_background_selector);
            view = loaderImageView;
        } else {
            ((LoaderImageView) convertView).loadImage(str, 0);
            view = convertView;
        }
        return view;
    }
}
