/*
 * Selects the tapped size on its SizeOptionPicker, then forwards the click to the picker's
 * itemClickListener if one is set, after the selection is applied.
 */
package com.elririo.ui.view;

import android.view.View;

import com.elririo.model.shop.ShopProductOptionValue;

class SizeOptionClickListener implements View.OnClickListener {
    final SizeOptionPicker owner;
    final ShopProductOptionValue value;

    SizeOptionClickListener(SizeOptionPicker owner, ShopProductOptionValue value) {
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
