/*
 * Caches one coupon row's image, title and type views so CouponListAdapter.getView can rebind a
 * recycled row without calling findViewById.
 */
package com.elririo.ui.container;

import android.widget.TextView;

import com.elririo.ui.view.LoaderImageView;

class CouponViewHolder {
    final CouponListAdapter outer;

    CouponViewHolder(CouponListAdapter outer) {
        this.outer = outer;
    }

    public LoaderImageView image;

    public TextView title;

    public TextView type;
}
