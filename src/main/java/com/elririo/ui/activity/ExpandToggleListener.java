/*
 * Expands or collapses a content section when its header is clicked, switching the section between
 * visible and gone and swapping the header's arrow icon to match.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elririo.ui.Drawable2;
import com.elririo.ui.ViewIds;

class ExpandToggleListener implements View.OnClickListener {

    final ContentDetailsActivity activity;
    final LinearLayout header;
    final LinearLayout content;

    ExpandToggleListener(ContentDetailsActivity activity,
                         LinearLayout header,
                         LinearLayout content) {
        this.activity = activity;
        this.header = header;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // The arrow is looked up inside the header, so the header must contain the expand button
        // view.
        ImageView toggle = (ImageView) header.findViewById(ViewIds.expand_button);
        // Only VISIBLE and GONE are toggled; an INVISIBLE section is left as it is, and so is its
        // icon.
        if (content.getVisibility() == View.VISIBLE) {
            content.setVisibility(View.GONE);
            toggle.setImageResource(Drawable2.acordn_arrow_down);
        } else if (content.getVisibility() == View.GONE) {
            content.setVisibility(View.VISIBLE);
            toggle.setImageResource(Drawable2.acordn_arrow_up);
        }
    }
}
