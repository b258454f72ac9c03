/*
 * Shows a store's category tree as a flat list that alternates between header rows for top-level
 * categories and horizontal rows of up to six entries for their subcategories. loadCategory
 * rebuilds the flat list and the set of header positions, and the caller must then call
 * notifyDataSetChanged. getView picks one of two layouts from getItemViewType and reuses each
 * recycled view through the holder kept in its tag. A click on an entry or a row header calls back
 * into the owning StoreDetailFragment, which also supplies the layout inflater and the item-count
 * label.
 */
package com.elririo.ui.container;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.store.StoreCategory;
import com.elririo.model.store.StoreItem;
import com.elririo.model.store.StoreRecord;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CategoryAdapter extends BaseAdapter {
    /**
     * Flat positions that hold a top-level category. getItemViewType returns 0 for these and 1 for
     * every other position, so this set must be rebuilt together with flatItems.
     */
    private Set<Integer> headerPositions = new HashSet<Integer>();
    /**
     * Top-level categories and their non-empty subcategories, in display order; each index is an
     * adapter position.
     */
    private List<StoreRecord> flatItems = new ArrayList<StoreRecord>();
    final StoreDetailFragment fragment;

    CategoryAdapter(StoreDetailFragment detail) {
        super();
        this.fragment = detail;
    }

    /**
     * Adds six entry slots to a new subcategory row. bindCategoryRow fills or hides these slots by
     * index and never adds any, so it needs all six to be present.
     */
    private void addPlaceholderItems(View itemView) {
        LinearLayout container = (LinearLayout)itemView.findViewById(ViewIds.items_containner_linear);
        for (int i = 0; i < 6; i++) {
            container.addView(fragment.inflater.inflate(Layout2.store_media_item, container, false));
        }
    }

    /**
     * Both collections are cleared first so that a second load replaces the old content rather
     * than appending to it.
     */
    void loadCategory(StoreCategory category) {

        headerPositions.clear();
        flatItems.clear();

        flattenCategories(category);
    }

    /**
     * Fills one entry slot. An item gets its name, its first image and a type icon, and a click
     * opens it; a category gets its description and image, no icon, and a click opens it. A null
     * record leaves the slot exactly as clearItemView left it.
     */
    private void bindItemView(StoreRecord record, View holder) {
        if (record != null) {
            if (record instanceof StoreItem) {
                final StoreItem item = (StoreItem)record;
                ((TextView)holder.findViewById(ViewIds.media_title)).setText(item.getName());
                ((LoaderImageView)holder.findViewById(ViewIds.media_cover)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                // With no image sources the cover keeps the transparent image that clearItemView
                // set.
                if (item.getImageSources().size() > 0) {
                    ((LoaderImageView)holder.findViewById(ViewIds.media_cover)).loadImage(item.getImageSources().get(0).getMediumUrl(), 0);
                }

                // The type id is compared directly against 9, 7 and 12 to pick a media icon. Any
                // other type id hides the icon but keeps its space.
                long itemType = item.getTypeId();

                holder.findViewById(ViewIds.media_icon).setVisibility(View.VISIBLE);

                if (9L == itemType) {
                    ((ImageView)holder.findViewById(ViewIds.media_icon)).setImageResource(Drawable2.icon_video_lt);
                } else if (7L == itemType) {
                    ((ImageView)holder.findViewById(ViewIds.media_icon)).setImageResource(Drawable2.icon_audio_lt);
                } else if (12L == itemType) {
                    ((ImageView)holder.findViewById(ViewIds.media_icon)).setImageResource(Drawable2.icon_camera_lt);
                } else {
                    holder.findViewById(ViewIds.media_icon).setVisibility(View.INVISIBLE);
                }

                // A listener is set on every bind, so a reused slot always opens its current
                // record and never the one it showed before.
                holder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fragment.openItem(item);
                    }
                });
            } else if (record instanceof StoreCategory) {
                final StoreCategory category = (StoreCategory)record;
                ((TextView)holder.findViewById(ViewIds.media_title)).setText(category.getDescription());
                holder.findViewById(ViewIds.media_icon).setVisibility(View.INVISIBLE);
                ((LoaderImageView)holder.findViewById(ViewIds.media_cover)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((LoaderImageView)holder.findViewById(ViewIds.media_cover)).loadImage(category.getImageUrl(), 0);

                holder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fragment.openCategory(category);
                    }
                });
            }
        }

    }

    /**
     * Binds one subcategory row: a header that opens the subcategory, its title, and a count line
     * built from the fragment's singular or plural label.
     */
    private void bindCategoryRow(CategoryRowHolder holder, final StoreCategory subCategory) {
        holder.header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.openCategory(subCategory);
            }
        });

        holder.title.setText(subCategory.getDescription());
        holder.subtitle.setText(TextHelper.formatMessage(fragment.itemsLabel(subCategory.getItemCount()), subCategory.getItemCount()));
        // Recycled rows may have been scrolled sideways, so the row returns to its start before it
        // is refilled.
        holder.scroller.scrollTo(0, 0);

        int itemIndex = 0;
        // Each slot is cleared before it is bound, so text, cover or icon from an earlier record
        // cannot remain on screen.
        for (StoreRecord item : subCategory.getItems()) {
            View itemView = holder.content.getChildAt(itemIndex++);
            clearItemView(itemView);
            bindItemView(item, itemView);
            itemView.setTag(item);
            itemView.setVisibility(View.VISIBLE);
            // The index is checked after it is incremented, so at most six entries are bound. With
            // nine items, slots 0 to 5 are filled and the loop stops; with two items it ends after
            // slots 0 and 1.
            if (itemIndex >= 6) {
                break;
            }
        }
        // Slots past the last bound entry are hidden with GONE so they take no space. With two
        // items, slots 2 to 5 are hidden.
        for (int i = itemIndex; i < 6; i++) {
            View itemView = holder.content.getChildAt(i);
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets a slot's cover, title and icon to blank values before bindItemView runs.
     */
    private void clearItemView(View holder) {
        ((LoaderImageView)holder.findViewById(ViewIds.media_cover)).getImageView().setImageResource(android.R.color.transparent);
        ((TextView)holder.findViewById(ViewIds.media_title)).setText("");
        ((ImageView)holder.findViewById(ViewIds.media_icon)).setImageResource(android.R.color.transparent);

    }

    /**
     * Flattens two levels of the tree. Example: top A with subs [a1 empty, a2], and top B with
     * subs [b1], gives flatItems [A, a2, B, b1] and headers {0, 2}. A null or empty root leaves
     * the list empty.
     */
    private void flattenCategories(StoreCategory category) {
        if (category == null || category.getItems().isEmpty()) {
            return;
        }

        int position = 0;
        for (int i = 0, len = category.getItems().size(); i < len; i++) {

            StoreRecord topCategory = category.getItems().get(i);
            boolean isTopCategoryAdded = false;

            // Every top-level child and every child below it is cast to StoreCategory, so this
            // tree is expected to hold categories at these two levels.
            for (StoreRecord subCategory : ((StoreCategory)topCategory).getItems()) {
                // Empty subcategories are skipped, and a top-level category whose subcategories
                // are all empty gets no header at all.
                if (((StoreCategory)subCategory).getItems().size() == 0) {
                    continue;
                }

                // The header is added only just before its first non-empty subcategory, which
                // keeps headers from standing alone with nothing below them.
                if (!isTopCategoryAdded) {
                    /**********top category***************/
                    flatItems.add(topCategory);
                    headerPositions.add(position);
                    position++;
                    isTopCategoryAdded = true;
                }

                /************subcategory**************/
                flatItems.add(subCategory);
                position++;
            }
        }
    }

    public StoreRecord getFlatItem(int position) {
        return flatItems.get(position);
    }

    /**
     * Empty until loadCategory has run with a category that has content.
     */
    public int getCount() {
        return flatItems == null ? 0 : flatItems.size();
    }

    public Object getItem(int position) {
        return getFlatItem(position);
    }

    /**
     * Positions serve as ids, so ids change whenever the list is rebuilt.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return headerPositions.contains(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle headers and rows separately, so the tag cast at
        // reuse always matches the layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder headerHolder = null;
        CategoryRowHolder itemHolder = null;

        // Both view types expect a category at this position, and flattenCategories stores only
        // categories.
        StoreCategory flatItem = (StoreCategory)getFlatItem(position);
        int type = getItemViewType(position);

        // A new view is inflated and given a holder; a recycled view of the same type already
        // holds one in its tag.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = fragment.inflater.inflate(Layout2.explorer_top_category, parent, false);
                    headerHolder = new ItemViewHolder();
                    headerHolder.root = convertView.findViewById(ViewIds.top_divider);
                    headerHolder.label = (TextView)convertView.findViewById(ViewIds.catalog_header);

                    convertView.setTag(headerHolder);
                    break;

                case 1:
                    convertView = fragment.inflater.inflate(Layout2.explorer_sub_category, parent, false);

                    addPlaceholderItems(convertView);

                    itemHolder = new CategoryRowHolder();
                    itemHolder.header = (LinearLayout)convertView.findViewById(ViewIds.sub_category_header);
                    itemHolder.title = (TextView)convertView.findViewById(ViewIds.category_name);
                    itemHolder.subtitle = (TextView)convertView.findViewById(ViewIds.item_counts);
                    itemHolder.scroller = (HorizontalScrollView)convertView.findViewById(ViewIds.items_container);
                    itemHolder.content = (LinearLayout)convertView.findViewById(ViewIds.items_containner_linear);

                    convertView.setTag(itemHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    headerHolder = (ItemViewHolder)convertView.getTag();
                    break;

                case 1:
                    itemHolder = (CategoryRowHolder)convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case 0:
                // A header shows its description in upper case using the app's configured locale,
                // and an empty string when the description is null.
                headerHolder.label.setText(flatItem.getDescription() != null ? flatItem.getDescription().toUpperCase(SettingsManager.getInstance().getLocale()) : "");
                // The divider above a header is hidden only for the first position, so the list
                // does not open with a divider.
                if (position == 0) {
                    headerHolder.root.setVisibility(View.GONE);
                } else {
                    headerHolder.root.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                bindCategoryRow(itemHolder, flatItem);
                break;
        }

        return convertView;
    }

}
