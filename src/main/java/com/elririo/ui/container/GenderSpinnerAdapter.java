/*
 * String array adapter that gives position 0 a zero-height, gone TextView in the drop-down list.
 * The first entry can therefore appear in the closed spinner but can never be picked from the
 * list.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// ArrayAdapter that hides its first entry from the drop-down list.
class GenderSpinnerAdapter extends ArrayAdapter<String> {
	CreateAccountFragment host;

    GenderSpinnerAdapter(CreateAccountFragment host, Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.host = host;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View ret = null;

            // The first entry is replaced by an empty, hidden view.
            if (position == 0) {
                    TextView hidden = new TextView(this.getContext());
                    ret = hidden;
                    hidden.setHeight(0);
                    hidden.setVisibility(View.GONE);
            } else {
                    // Passing null instead of convertView forces a new row, so a recycled hidden
                    // placeholder is never reused for a real entry.
                    ret = super.getDropDownView(position, null, parent);
            }

            // Hide scrollbars
            parent.setVerticalScrollBarEnabled(false);

            return ret;
    }
}
