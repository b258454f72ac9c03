/*
 * List adapter for the store detail screen that shows each top-level category as a row of its
 * subcategories. rebuildCategories filters the tree and fills the row list. Each row is drawn in
 * one of two styles: a long layout with at most two subcategory tiles, or a short layout with a
 * two-column grid of all subcategories. Every tile shows a description and an item count, and a
 * click hands its category to the owning StoreDetailFragment, whose inflater and itemsLabel the
 * adapter also uses.
 */
package com.elririo.ui.container;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.store.StoreCategory;
import com.elririo.model.store.StoreRecord;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class StoreCategoryAdapter extends BaseAdapter {
	final StoreDetailFragment fragment;	
	/**
	 * -1 means the type has not been computed yet; getItemViewType stores 0 or 1 here.
	 */
	private int viewType = -1;
	private List<StoreRecord> categories = new ArrayList<StoreRecord>();
	
	StoreCategoryAdapter(StoreDetailFragment fragment) {
		this.fragment = fragment;
	}

	void rebuildCategories(StoreCategory root) { // drops non-category and empty children, keeps only categories with at least one non-empty child
		categories.clear();
		if (root != null && !root.getItems().isEmpty()) {
			for (StoreRecord beforeTouple : root.getItems()) {
				StoreRecord tuple = beforeTouple;
				boolean isCategoryAdded = false;
				// The iterator removes entries from the category's own item list, so the model
				// tree is pruned in place. For children [A with 3 items, a plain record, B with 0
				// items], the record and B are removed, and the parent is added once, when A is
				// reached.
				for (Iterator<StoreRecord> it = ((StoreCategory)tuple).getItems().iterator(); it.hasNext();) {
					StoreRecord item = it.next();
					if (item instanceof StoreCategory) {
						if (((StoreCategory)item).getItemCount() <= 0) {
							it.remove();
						} else if (!isCategoryAdded) {
							categories.add(tuple);
							isCategoryAdded = true;
						}
					} else {
						it.remove();
					}
				}
			}
		}
	}	

	private void bindShortItem(StoreCategory category, LinearLayout item) {
		((TextView)item.getChildAt(0)).setText(category.getDescription());
		TextView textView = (TextView)item.getChildAt(1);
		// itemsLabel picks a message pattern for the count, and the pattern is then filled with
		// that same count.
		textView.setText(TextHelper.formatMessage(fragment.itemsLabel(category.getItemCount()), category.getItemCount()));
		item.setOnClickListener(new CategoryClickListener2(this, category));
	}

	private void bindLongRow(StoreCategory category, LongCategoryHolder holder) {
		holder.title.setText(category.getDescription());
		// Index 0 always exists here, because rebuildCategories keeps only categories that have a
		// non-empty subcategory.
		StoreCategory firstChild = (StoreCategory)category.getItems().get(0);
		bindShortItem(firstChild, holder.firstItem);
		if (category.getItems().size()>1) {
			holder.secondItem.setVisibility(View.VISIBLE);
			StoreCategory secondChild = (StoreCategory)category.getItems().get(1);
			bindShortItem(secondChild, holder.secondItem);
		} else {
			holder.secondItem.setVisibility(View.GONE);
		}
	}

	private void bindShortRow(StoreCategory category, ShortCategoryHolder holder) {
		holder.title.setText(category.getDescription());
		LinearLayout itemTable = holder.rowContainer;
		List<StoreRecord> items = category.getItems();
		// i walks the items two at a time and j walks the row views; j starts at 1, so child 0 of
		// the container is never treated as a row.
		int i=0, j=1;
		while (i<items.size()) {
			LinearLayout rowView;
			// Rows missing from a new or smaller recycled container are inflated and appended;
			// existing rows are reused and made visible again.
			if (j>=itemTable.getChildCount()) {
				rowView = (LinearLayout)fragment.inflater.inflate(Layout2.explore_short_item, itemTable, false);
				itemTable.addView(rowView);
			} else {
				rowView = (LinearLayout)itemTable.getChildAt(j);
				rowView.setVisibility(View.VISIBLE);
			}
			StoreCategory firstChild = (StoreCategory)items.get(i);
			bindShortItem(firstChild, (LinearLayout)rowView.findViewById(ViewIds.left_item));
			if (i+1<items.size()) {
				rowView.findViewById(ViewIds.right_item).setVisibility(View.VISIBLE);
				StoreCategory secondChild = (StoreCategory)items.get(i+1);
				bindShortItem(secondChild, (LinearLayout)rowView.findViewById(ViewIds.right_item));
			} else {
				// INVISIBLE keeps the right slot's space in the layout, which GONE would not.
				rowView.findViewById(ViewIds.right_item).setVisibility(View.INVISIBLE);
			}
			i+=2;
			j++;
		}
		// Rows left over from a recycled view that showed more subcategories are hidden. With 5
		// items, rows 1 to 3 are bound, and a container holding 6 children hides children 4 and 5.
		for (; j<itemTable.getChildCount(); j++) {
			itemTable.getChildAt(j).setVisibility(View.GONE);
		}
	}
	
	public StoreRecord getCategory(int row) {
		return categories.get(row);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int index) {
		return getCategory(index);
	}

	@Override
	public long getItemId(int id) {
		// The position also serves as the id.
		return id;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	// computed once: 1 if any category has two or more children, otherwise 0
	@Override
	public int getItemViewType(int position) {
		if (viewType==-1) {
			for(int i=0; i<categories.size(); i++) {
				if (((StoreCategory)categories.get(i)).getItems().size()>=2) {
					viewType = 1;
					return viewType;
				}
			}
			viewType = 0;
		}
		return viewType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShortCategoryHolder shortHolder = null;
		LongCategoryHolder longHolder = null;
		
		int type = getItemViewType(position);
		StoreCategory category = (StoreCategory)getCategory(position);
		// Each type has its own layout and holder class; the tag keeps the holder, so a recycled
		// view skips the findViewById lookups.
		if (convertView==null) {
			switch (type) {
			// Type 0 means no category has two or more children, so each row uses the long layout
			// with its second slot hidden.
			case 0:
				convertView = fragment.inflater.inflate(Layout2.explore_long, parent, false);					
				longHolder = new LongCategoryHolder();
				longHolder.title = (TextView)convertView.findViewById(ViewIds.catalog_title);
				longHolder.firstItem = (LinearLayout)convertView.findViewById(ViewIds.first_item);
				longHolder.secondItem = (LinearLayout)convertView.findViewById(ViewIds.second_item);
				convertView.setTag(longHolder);
				break;
			case 1:
				convertView = (LinearLayout)fragment.inflater.inflate(Layout2.explore_short, parent, false);
				shortHolder = new ShortCategoryHolder();
				shortHolder.rowContainer = (LinearLayout)convertView;
				shortHolder.title = (TextView)convertView.findViewById(ViewIds.catalog_title);
				convertView.setTag(shortHolder);
				break;
			}
		} else {
			switch (type) {
			case 0:
				longHolder = (LongCategoryHolder)convertView.getTag();
				break;
			case 1:
				shortHolder = (ShortCategoryHolder)convertView.getTag();
				break;
			}
		}
		switch (type) {
		case 0:
			bindLongRow(category, longHolder);
			if (getCount()==1) {
				longHolder.title.setVisibility(View.GONE);
			}
			break;
		case 1:
			bindShortRow(category, shortHolder);
			if (getCount()==1) {
				shortHolder.title.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

}
