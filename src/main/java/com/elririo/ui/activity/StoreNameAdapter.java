/*
 * List adapter that shows the store locator's search history as single-line, bold text rows. It
 * holds no data of its own: the count, items and row text are read straight from the activity's
 * searchHistory, so changes to that list appear once the adapter is notified.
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

class StoreNameAdapter extends BaseListAdapter {

    public StoreNameAdapter(StoreLocatorActivity storeLocatorActivity, Context context) {
        super(context);
        activity = storeLocatorActivity;
    }

    public String getShopName(int position) {
        // position must lie within searchHistory.
        return activity.searchHistory.get(position);
    }

    @Override
    public int getCount() {
        return activity.searchHistory.size();
    }

    @Override
    public Object getItem(int i) {
        return getShopName(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = null;
        TextView text;
        // Rows are recycled: a new TextView is created and styled only when no view is passed in,
        // and a recycled one is cast back and keeps its styling.
        if (view == null) {
            text = new TextView(context);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setTextColor(Color.BLACK);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            // Padding is in pixels, not dp: 10 on the left and 15 on the top and bottom.
            text.setPadding(10, 15, 0, 15);
        } else {
            text = (TextView) view;
        }
        // The text is set on every call, so a recycled row never shows a stale entry.
        text.setText(activity.searchHistory.get(i));
        v = (View) text;
        return v;
    }

    final StoreLocatorActivity activity;
}
