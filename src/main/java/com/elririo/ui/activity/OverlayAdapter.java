/*
 * Feeds overlay media thumbnails to a grid. Each cell is a loader image view sized to the
 * activity's grid item width and height, center-cropped, tagged with its Media and given a gallery
 * background. The list arrives later through setItems, so the count stays zero until then.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elririo.model.Media;
import com.elririo.ui.Drawable2;
import com.elririo.ui.view.LoaderImageView;

import java.util.List;

/**
 * Adapter for displaying overlay items.
 */
class OverlayAdapter extends BaseAdapter {
  private final SlapshotOverlayChooserActivity activity;
  private List<Media> items;
  private Context context;

  OverlayAdapter(SlapshotOverlayChooserActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  public void setItems(List<Media> list) {
    this.items = list;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the grid can be bound before any data arrives.
    return items == null ? 0 : items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every item reports id 0, so items are told apart by position only.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Media m = (Media) getItem(position);
    LoaderImageView ll = (LoaderImageView) convertView;
    // Reuses an existing view and loads the new thumbnail into it.
    if (convertView == null) {
      ll = new LoaderImageView(context, m.getThumbnailUrl());
    } else {
      ll.loadImage(m.getThumbnailUrl(), 0);
    }

    ll.setTag(m);
    // Layout params are set on every call, so a recycled view also picks up the current grid
    // dimensions.
    ll.setLayoutParams(new AbsListView.LayoutParams(activity.gridItemWidth, activity.gridItemHeight));

    ImageView iv = ll.getImageView();
    if (iv != null) {
      iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
    ll.setBackgroundResource(Drawable2.photo_gallery_item_background);
    return ll;
  }
}
