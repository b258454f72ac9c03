// Stand-in for the Google Maps v1 add-on ItemizedOverlay: keeps the items its subclass creates
// (populate() asks createItem for each of size() items); draws no markers.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final List<Item> items = new ArrayList<Item>();

    /**
     * defaultMarker is ignored in this stub; in the Maps add-on it is the marker drawn for every
     * item that sets none of its own.
     */
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    /** Sets the bounds so that the drawable's bottom centre sits on the point. */
    protected static Drawable boundCenterBottom(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(-width / 2, -height, width - width / 2, 0);
        return drawable;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    /** An item was tapped; false leaves the tap unhandled. */
    protected boolean onTap(int index) {
        return false;
    }
}
