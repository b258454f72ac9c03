/*
 * Shows strings as centered, upper-cased text rows built in code without a layout file. bind
 * supplies the context and the list, and it must run before the adapter is attached, since
 * getCount reads the list and getView uses the context.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elririo.ui.Colors;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.settings.SettingsManager;

import java.util.List;

public class UpperCaseStringAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public void bind(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws if bind has not been called yet, since items is still null.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            // Styling is applied only when a row is created: 15dp side padding, 60dp height, and
            // centered text in the primary color at 16sp. Recycled rows keep that styling.
            view = new TextView(context);
            view.setPadding(AccuracyMath.dpToPx(15, context), 0,AccuracyMath.dpToPx(15, context), 0);
            view.setHeight(AccuracyMath.dpToPx(60, context));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(context.getResources().getColor(Colors.text_primary));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            view = (TextView) convertView;
        }

        // Upper-casing uses the app's configured locale, so "small" becomes "SMALL"; the stored
        // list itself is not changed.
        view.setText(((String) getItem(position)).toUpperCase(SettingsManager.getInstance().getLocale()));
        return view;
    }
}
