/*
 * Makes a tapped code preview the selected one by enlarging it and shrinking the preview selected
 * before. Both size sets come from dimension resources. The selection is kept in the activity's
 * selectedIndex, which holds a child position in codeContainer, so getCodeView must resolve the
 * same positions.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.elririo.ui.Dimensions;
import com.elririo.ui.view.BorderLoaderImageView;

/**
 * Click listener for the code previews to set the user-selected code as active.
 */
class LinkGiftCardSelectionClickListener implements View.OnClickListener {

	final LinkGiftCardActivity activity;

	LinkGiftCardSelectionClickListener(LinkGiftCardActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		LinearLayout.LayoutParams smParams = new LinearLayout.LayoutParams(
				(int) activity.getResources().getDimension(Dimensions.giftcard_code_image_width),
				(int) activity.getResources().getDimension(Dimensions.giftcard_code_image_height));
		// Margins in LayoutParams are raw pixels, not scaled by screen density.
		smParams.rightMargin = 10;
		smParams.leftMargin = 10;
		LinearLayout.LayoutParams lrParams = new LinearLayout.LayoutParams(
				(int) activity.getResources()
						.getDimension(Dimensions.giftcard_code_image_width_selected),
				(int) activity.getResources()
						.getDimension(Dimensions.giftcard_code_image_height_selected));
		lrParams.rightMargin = 10;
		lrParams.leftMargin = 10;
		// Tapping the preview that is already selected changes nothing.
		if(activity.codeContainer.indexOfChild(v) != activity.selectedIndex) {
			BorderLoaderImageView current = (BorderLoaderImageView) activity.getCodeView(activity.selectedIndex);
			// getCodeView may return null for an index; in that case only that resize is skipped.
			if(current != null) {
				current.setLayoutParams(smParams);
			}
			activity.selectedIndex = activity.codeContainer.indexOfChild(v);
			BorderLoaderImageView next = (BorderLoaderImageView) activity.getCodeView(activity.selectedIndex);
			if(next != null) {
				next.setLayoutParams(lrParams);
			}
		}
	}
}
