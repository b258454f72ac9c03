/*
 * Builds three kinds of inbox row. Each method inflates a container layout and looks up its
 * InboxItemView. It then hands that view a left and right view pair, with a pixel height and a
 * padding, and calls findViews so the row's child references are ready before binding. The
 * standard and recycle-bin rows share the container and right-part layouts and differ only in the
 * left layout and the height. Only the large row takes its padding from resources; the others pass
 * 0.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elririo.ui.Dimensions;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;

public class InboxItemFactory {

	public static ViewGroup createInboxItem(Context context,
			LayoutInflater inflater) {
		// Inflated with a null parent, so the container gets no layout params from a parent until
		// the caller attaches it.
		ViewGroup cellContainer = (ViewGroup) inflater.inflate(
				Layout2.inbox_list_item_with_scrollview, null);
		InboxItemView cellItemView = (InboxItemView) cellContainer
				.findViewById(ViewIds.inboxItemListView);
		// getDimension returns a float, and the int cast truncates it, so a value such as 48.7 px
		// becomes 48.
		cellItemView.addViewPair(new View[] {
				inflater.inflate(Layout2.new_inbox_list_item, null),
				inflater.inflate(Layout2.inbox_list_item_right_part, null) },
				(int) context.getResources().getDimension(
						Dimensions.inbox_cell_button_height), 0);
		// findViews has to run before the row is bound, because bindData uses every field it sets.
		cellItemView.findViews();
		return cellContainer;
	}

	public static ViewGroup createLargeInboxItem(Context context,
			LayoutInflater inflater) {
		ViewGroup cellContainer = (ViewGroup) inflater.inflate(
				Layout2.inbox_list_item_with_scrollview_large, null);
		InboxItemView cellItemView = (InboxItemView) cellContainer
				.findViewById(ViewIds.inboxItemListView);
		cellItemView
				.addViewPair(
						new View[] {
								inflater.inflate(
										Layout2.inbox_list_item_large, null),
								inflater.inflate(
										Layout2.inbox_list_item_large_right_part,
										null) },
						(int) context
								.getResources()
								.getDimension(
										Dimensions.inbox_cell_button_height_large),
						(int) context.getResources().getDimension(
								Dimensions.inbox_cell_swipe_view_padding));
		cellItemView.findViews();
		return cellContainer;
	}

	public static ViewGroup createRecycleBinItem(Context context,
			LayoutInflater inflater) {
		ViewGroup cellContainer = (ViewGroup) inflater.inflate(
				Layout2.inbox_list_item_with_scrollview, null);
		InboxItemView cellItemView = (InboxItemView) cellContainer
				.findViewById(ViewIds.inboxItemListView);
		cellItemView.addViewPair(new View[] {
				inflater.inflate(Layout2.recycle_bin_list_item, null),
				inflater.inflate(Layout2.inbox_list_item_right_part, null) },
				(int) context.getResources().getDimension(
						Dimensions.recycle_cell_height), 0);
		cellItemView.findViews();
		return cellContainer;
	}
}
