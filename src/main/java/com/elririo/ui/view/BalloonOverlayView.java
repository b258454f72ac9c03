/*
 * Builds a map-marker info balloon by inflating a layout into itself and looking up its title,
 * snippet and image children by id. Each setter shows its child for non-blank input and sets it to
 * GONE otherwise, so absent parts take no space. A child missing from a subclass layout stays
 * null, and its setter then does nothing.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

/**
 * A view representing a map marker information balloon with a title, a
 * snippet and an image. Subclasses can supply another layout by overriding
 * getLayoutId.
 */
public class BalloonOverlayView extends FrameLayout {

    protected TextView snippetView;

    protected TextView titleView;

    protected LoaderImageView imageView;

    public BalloonOverlayView(Context context, int balloonBottomOffset) {
        super(context);

        // Raw pixel padding: 10 on the left and right, none on top, and balloonBottomOffset at the
        // bottom.
        setPadding(10, 0, 10, balloonBottomOffset);
        inflateContent(context, this);
    }

    /**
     * Inflating into parent attaches the layout and returns parent itself (the balloon, when
     * called from the constructor), so the id lookups search the whole inflated tree.
     */
    protected View inflateContent(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(getLayoutId(), parent);
        this.titleView = (TextView) view.findViewById(ViewIds.title);
        this.snippetView = (TextView) view.findViewById(ViewIds.snippet);
        this.imageView = (LoaderImageView) view.findViewById(ViewIds.image);
        return view;
    }

    /**
     * Called from the constructor through inflateContent, so an override runs before the
     * subclass's own fields are initialised and must not depend on them.
     */
    protected int getLayoutId() {
        return Layout2.default_map_view_balloon;
    }

    public void setImage(String url) {
        if (imageView != null) {
            if (imageView != null && TextHelper.isNotBlank(url)) {
                imageView.loadImage(url, 4);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    public void setSnippet(String text) {
        if (snippetView != null) {
            if (TextHelper.isNotBlank(text)) {
                snippetView.setVisibility(View.VISIBLE);
                snippetView.setText(text);
            } else {
                // Clearing the text as well as hiding it leaves no stale value behind if the view
                // is later made visible by other code.
                snippetView.setText("");
                snippetView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitle(String text) {
        if (titleView != null) {
            if (TextHelper.isNotBlank(text)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(text);
            } else {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            }
        }
    }
}
