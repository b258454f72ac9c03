/*
 * Selects the tapped option on its ShopProductOptionView, then passes the click to the owner's
 * itemClickListener when one is set, so that listener sees the new selection already applied.
 */
package com.elririo.ui.view;

import android.view.View;

import com.elririo.model.shop.ShopProductOptionValue;

class ShopOptionClickListener implements View.OnClickListener {
    final ShopProductOptionView owner;
    final ShopProductOptionValue value;

    ShopOptionClickListener(ShopProductOptionView owner, ShopProductOptionValue value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        this.owner.selectOption(view, this.value);
        if (this.owner.itemClickListener != null)
            owner.itemClickListener.onClick(view);
    }
}
