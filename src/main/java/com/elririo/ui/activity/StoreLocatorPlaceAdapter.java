/*
 * Lists place search results by address, one bold single-line text row per result, cut off with an
 * ellipsis at the end. Results are copied into an internal list, so the caller's list is never
 * held.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.ui.container.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying place search results.
 */
class StoreLocatorPlaceAdapter extends BaseListAdapter {
  private List<PlaceResult> items = new ArrayList<PlaceResult>();
  private final StoreLocatorActivity activity;

  public StoreLocatorPlaceAdapter(StoreLocatorActivity activity, Context c) {
    super(c);
    this.activity = activity;
  }

  public void setItems(List<PlaceResult> list) {
    // Clearing first means a null or empty list empties the adapter instead of keeping the old
    // results.
    items.clear();
    if (list != null && list.size() > 0) {
      items.addAll(list);
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override public int getItemViewType(int position) {
    return 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup view) {
    View v = convertView;
    // Styling is applied only when a new TextView is created; recycled rows keep that styling and
    // just get new text.
    if (v == null) {
      TextView tv = new TextView(context);
      v = tv;
      tv.setSingleLine();
      tv.setEllipsize(TextUtils.TruncateAt.END);
      tv.setTextColor(Color.BLACK);
      tv.setGravity(Gravity.CENTER_VERTICAL);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
      // Padding is in raw pixels: 10 left, 15 top and bottom, and 0 right.
      tv.setPadding(10, 15, 0, 15);
    }

    PlaceResult pr = (PlaceResult) getItem(position);
    TextView tv = (TextView) v;
    tv.setText(pr.address);
    return v;
  }
}
