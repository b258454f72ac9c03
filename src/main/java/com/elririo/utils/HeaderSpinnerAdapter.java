/*
 * Array adapter whose drop-down list hides the first item behind a blank view tagged "extra",
 * while the closed spinner still shows that item through the inherited getView. The tag tells the
 * blank view apart from inflated rows, so recycling never puts one in the other's place.
 */
package com.elririo.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class HeaderSpinnerAdapter extends ArrayAdapter<SpinnerItem> {
    HeaderSpinnerAdapter(Context context, int layout, SpinnerItem[] defaultItems) {
        super(context, layout, defaultItems);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            // The first entry is shown as an empty placeholder view tagged "extra".
            if (convertView == null || convertView.getTag() == null) {
                view = new View(getContext());
                view.setTag("extra");
            } else {
                return convertView;
            }
        } else {
            // Placeholder views must not be recycled for real rows.
            if (!(convertView == null || convertView.getTag() == null)) {
                convertView = null;
            }
            view = super.getDropDownView(position, convertView, parent);
        }
        // Turned off each time a drop-down row is built, so the open list shows no vertical scroll
        // bar.
        parent.setVerticalScrollBarEnabled(false);
        return view;
    }
}
