/*
 * Lists feedback types for a dropdown, building on ArrayAdapter with the given row layout and
 * array of types.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elririo.model.FeedbackType;

class FeedbackTypeAdapter extends ArrayAdapter<FeedbackType> {

    final FeedbackActivity activity;

    FeedbackTypeAdapter(FeedbackActivity activity,
                        Context context,
                        int textViewResourceId,
                        FeedbackType[] objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each dropdown request turns off the popup list's vertical scroll bar and passes null
        // instead of convertView, so every row is built anew rather than recycled.
        parent.setVerticalScrollBarEnabled(false);
        return super.getDropDownView(position, null, parent);
    }
}
