/*
 * Shows each product option value as a text view labeled with its name minus lowercase letters and
 * hyphens, and highlights one chosen value. Taps go through SizeOptionClickListener into
 * selectOption, which clears the old highlight, colors the new view and puts the full name in the
 * hint. refreshOptionLabels relabels the views by their ids, marks unavailable values, and can
 * drop the current selection.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.model.shop.ShopProductOptionType;
import com.elririo.model.shop.ShopProductOptionValue;

import java.util.List;

public class SizeOptionPicker
        extends ShopProductOptionView {
    public SizeOptionPicker(Context context, ShopProductOptionType type, List<ShopProductOptionValue> values, ShopProductOptionValue selected) {
        super(context, type, values, selected);
    }

    @Override
    protected View createOptionView(int position, ShopProductOptionValue value) {
        TextView textView = (TextView) inflater.inflate(Layout2.size_option_item, null);
        // Removes lowercase ASCII letters and hyphens, so M-regular shows as M, and a name made
        // only of such characters shows as empty.
        textView.setText(value.getValueName().replaceAll("[a-z\\-]", ""));
        textView.setTag(value);
        textView.setOnClickListener(new SizeOptionClickListener(this, value));
        // The preselected value is highlighted as its view is built.
        if (value.equals(this.selectedValue))
            selectOption(textView, value);
        return textView;
    }

    @Override
    protected void selectOption(View view, ShopProductOptionValue value) {
        clearSelection();
        this.selectedView = view;
        // The highlight is a plain accent color, while clearSelection restores the default
        // background drawable.
        this.selectedView.setBackgroundColor(this.getResources().getColor(Colors.accent_1));
        this.updateHint(value.getValueName());
    }

    @Override
    public void refreshOptionLabels(boolean keepSelection) {
        for (int i = 0; i < this.options.size(); i++) {
            // option views carry ids starting at 999
            TextView textView = (TextView) findViewById(i + 999);
            if (!this.options.get(i).isAvailable()) {
                // Unavailable values get N/A appended, so M-regular becomes M N/A.
                textView.setText(this.options.get(i).getValueName().replaceAll("[a-z\\-]", "") + " N/A");
            } else {
                textView.setText(this.options.get(i).getValueName().replaceAll("[a-z\\-]", ""));
            }
            // Without keepSelection, the selected view is un-highlighted and the hint cleared;
            // with it, labels change but the highlight stays.
            if ((this.selectedView != null) && (!keepSelection) && (this.selectedView.equals(textView))) {
                textView.setBackgroundResource(Drawable2.background_size_option_item);
                this.selectedView = null;
                updateHint("");
            }
        }
    }

    @Override
    protected void clearSelection() {
        if (selectedView != null)
            selectedView.setBackgroundResource(Drawable2.background_size_option_item);
        selectedView = null;
    }
}
