/*
 * Backs the gender spinner. The closed spinner shows every entry, including the prompt at position
 * 0. In the drop-down, position 0 becomes a zero-height TextView with visibility GONE, so the
 * prompt cannot be picked.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class GenderSpinnerAdapter2 extends ArrayAdapter<String> {

    final CreateLoyaltyFragment2 container;

    GenderSpinnerAdapter2(CreateLoyaltyFragment2 container, Context ctx, int txtViewResourceId, List<String> objects) {
        super(ctx, txtViewResourceId, objects);
        this.container = container;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        View v;
        if (position == 0) {
            // Hide the "gender" hint entry in the drop-down list
            final TextView tv = new TextView(getContext());
            v = tv;
            tv.setHeight(0);
            tv.setVisibility(View.GONE);
        } else {
            // A null convert view builds a fresh row, so the hidden view made for position 0 is
            // never reused for a real entry.
            v = super.getDropDownView(position, null, prnt);
        }
        prnt.setVerticalScrollBarEnabled(false);
        return v;
    }
}
