/*
 * Lists store content. replaceItems flattens a category into its sub-categories, each followed by
 * its items, and getView draws each entry with a row layout chosen by its type. Labeled entries
 * become section bars, StoreCategory entries plain text rows, and StoreItem entries rich rows
 * whose layout, price or description, media badge and share icon depend on availability and type
 * id. getItemViewType reports the same split, including available versus unavailable items, so
 * that recycled rows match the layout getItemView inflates.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.ImageSource;
import com.elririo.model.store.Labeled;
import com.elririo.model.store.StoreCategory;
import com.elririo.model.store.StoreItem;
import com.elririo.model.store.StoreRecord;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.ShareHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.util.List;

public class StoreItemListAdapter extends ListAdapterBase {

	public StoreItemListAdapter(Context context) {
		super(context);
		// The context is kept in this class's own field, which the row builders and
		// StoreItemShareListener read.
		this.context = context;
	}

	private View getCategoryView(Object entry, View view, ViewGroup parent) {
		View rowView;
		if (view == null) {
			rowView = LayoutInflater.from(context).inflate(Layout2.plain_text_list_item, parent,
					false);
		} else {
			rowView = view;
		}

		StoreCategory category = (StoreCategory) entry;
		((TextView) rowView).setText(category.getDescription());
		rowView.setTag(category);

		return rowView;
	}
	
	private View getItemView(Object entry, View view, ViewGroup parent) {
		StoreItem item = (StoreItem) entry;
		View rowView;
		if (view == null) {
			// Available items use the ticket layout with a price and other items use the icon
			// layout with a description; getItemViewType keeps the two apart so a recycled view
			// has the right layout.
			if (item.isAvailable()) {
				rowView = LayoutInflater.from(context).inflate(Layout2.menu_digital_ticket_item, parent,
						false);
			} else {
				rowView = LayoutInflater.from(context).inflate(Layout2.menu_list_item_with_icon, parent,
						false);
			}
		} else {
			rowView = view;
		}

		TextView title = (TextView) rowView.findViewById(ViewIds.title);
		title.setText(item.getName());

		String imagePath = null;
		// Uses the first image's large URL, and otherwise the item's medium image URL.
		if (item.getImageSources() != null && item.getImageSources().size() > 0) {
			imagePath = item.getImageSources().get(0).getLargeUrl();
		} else {
			imagePath = item.getMediumImageUrl();
		}
		LoaderImageView icon = (LoaderImageView) rowView.findViewById(ViewIds.icon);
		icon.loadImage(imagePath, 0);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);

		if (item.isAvailable()) {
			TextView priceText = (TextView) rowView.findViewById(ViewIds.price);
			double price = item.getPrice();
			// A price within PRECISION of zero, such as 0.0000001, shows the currency symbol
			// followed by the free label; any other price shows as a formatted amount.
			if (Math.abs(price) < PRECISION) {
				priceText
				.setText(CurrencyFormatter.getSymbol(SettingsManager.getInstance().getCurrency()) + " " + context.getString(StringResources.free));
			} else {
				priceText.setText(CurrencyFormatter.formatAmount(price));
			}
		} else {
			String descText = item.getShortDescription();
			// A blank short description falls back to the product type's description, but only
			// when the type id is not -1.
			if (TextHelper.isBlank(descText) && item.getTypeId() != -1L) {
				descText = item.getProductType() != null ? item.getProductType().getDescription()
						: "";
			}
			TextView descriptionText = (TextView) rowView.findViewById(ViewIds.description);
			if (TextHelper.isNotBlank(descText)) {
				descriptionText.setVisibility(View.VISIBLE);
				descriptionText.setText(descText);
			} else {
				descriptionText.setVisibility(View.GONE);
			}
		}

		// Only layouts that contain the mediainfo view get a badge. Type 7 shows the audio icon,
		// type 9 the video icon, and type 12 the gallery icon with a related-item count. Type 14
		// keeps the badge, without an icon, only when the item has a URL. Every other type hides
		// the badge and lets the description run to four lines.
		long productTypeId = item.getTypeId();
		View mediaInfoView = rowView.findViewById(ViewIds.mediainfo);
		if (mediaInfoView != null) {
			mediaInfoView.setVisibility(View.VISIBLE);
			if (7L == productTypeId) {
				((ImageView) mediaInfoView.findViewById(ViewIds.media_icon))
						.setVisibility(View.VISIBLE);
				((ImageView) mediaInfoView.findViewById(ViewIds.media_icon))
						.setImageResource(Drawable2.icon_audio);
				((TextView) mediaInfoView.findViewById(ViewIds.media_number)).setText("");
			} else if (9L == productTypeId) {
				((ImageView) mediaInfoView.findViewById(ViewIds.media_icon))
						.setVisibility(View.VISIBLE);
				((ImageView) mediaInfoView.findViewById(ViewIds.media_icon))
						.setImageResource(Drawable2.icon_video_dk);
				((TextView) mediaInfoView.findViewById(ViewIds.media_number)).setText("");
			} else if (12L == productTypeId) {
				((ImageView) mediaInfoView.findViewById(ViewIds.media_icon))
						.setVisibility(View.VISIBLE);
				((ImageView) mediaInfoView.findViewById(ViewIds.media_icon))
						.setImageResource(Drawable2.icon_gallery_explore);
				// For example, three related items fill the x_items message with 3, and none
				// leaves the count empty.
				if (item.getRelatedItems() != null && item.getRelatedItems().size() > 0) {
					((TextView) mediaInfoView.findViewById(ViewIds.media_number))
							.setText(TextHelper.formatMessage(
									context.getString(StringResources.x_items),
									item.getRelatedItems().size()));
				} else {
					((TextView) mediaInfoView.findViewById(ViewIds.media_number)).setText("");
				}
			} else if (14L == productTypeId) {
				if (TextHelper.isNotBlank(item.getUrl())) {
					mediaInfoView.findViewById(ViewIds.media_icon).setVisibility(View.GONE);
					((TextView) mediaInfoView.findViewById(ViewIds.media_number)).setText("");
				} else {
					mediaInfoView.setVisibility(View.GONE);
				}
			} else {
				mediaInfoView.setVisibility(View.GONE);
				if (rowView.findViewById(ViewIds.description) != null) {
					((TextView) rowView.findViewById(ViewIds.description)).setMaxLines(4);
				}
			}
		}
		
		View shareIcon = rowView.findViewById(ViewIds.share_icon);
		if (shareIcon != null) {
			// Types 19, 20 and 22 hide the share icon, yet the click listener is still attached to
			// it.
			if (20L == productTypeId
					|| 19L == productTypeId
					|| 22L == productTypeId) {
				shareIcon.setVisibility(View.GONE);
			} else {
				shareIcon.setVisibility(View.VISIBLE);
			}
			
			shareIcon.setOnClickListener(new StoreItemShareListener(this, item));
		}
		
		rowView.setTag(item);
		return rowView;
	}

	/**
	 * Built with the first shared item and reused for later shares, each of which passes its own
	 * item to share.
	 */
	ShareHelper shareHelper = null;
	Context context;

	@Override
	protected View getSectionView(Object entry, View view, ViewGroup parent) {
		View rowView;
		if (view == null) {
			rowView = LayoutInflater.from(context).inflate(Layout2.section_bar, parent, false);
		} else {
			rowView = view;
		}

		Labeled section = (Labeled) entry;
		((TextView) rowView).setText(section.getLabel());
		return rowView;
	}

	@Override
	public void replaceItems(Object entry) {
		// The list is emptied first, so a null category leaves the adapter empty.
		items.clear();
		if (entry == null) {
			return;
		}
	
		StoreCategory category = (StoreCategory) entry;
		List<? extends StoreRecord> storeItems = category.getItems();
		// Only StoreCategory children are kept, and plain items at this level are skipped. A child
		// named "-3" is added alone when isFilterEnabled is true; any other child with items is
		// added followed by all its items. For example, children A with two items and B with none
		// give A, a1, a2.
		for (StoreRecord item : storeItems) {
			if (item instanceof StoreCategory) {
				String categoryName = ((StoreCategory) item).getName();
				if (TextHelper.isNotBlank(categoryName) && categoryName.equals("-3")
						&& isFilterEnabled()) {
					items.add(item);
				} else if (((StoreCategory) item).getItems().size() > 0) {
					items.add(item);
					items.addAll(((StoreCategory) item).getItems());
				}
				continue;
			}
		}
	}

	/**
	 * Returns true here. An override returning false makes the "-3" category follow the normal
	 * rule and appear only if it has items.
	 */
	protected boolean isFilterEnabled() {
		return true;
	}

	@Override
	protected View getRowView(Object entry, View view, ViewGroup parent) {
		// Entries that are neither StoreCategory nor StoreItem yield null.
		View v = null;

		if (entry instanceof StoreCategory) {
			return getCategoryView(entry, view, parent);
		} else if (entry instanceof StoreItem) {
			return getItemView(entry, view, parent);
		}

		return v;
	}

	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	public int getItemViewType(int position) {
		int viewType;

		// Labeled is tested first, matching getView, so a Labeled entry is treated as a section
		// even if it is also a category or an item.
		Object entry = items.get(position);
		if (entry instanceof Labeled) {
			viewType = VIEW_TYPE_SECTION;
		} else if (entry instanceof StoreCategory) {
			viewType = VIEW_TYPE_CATEGORY;
		} else if (entry instanceof StoreItem) {
			viewType = ((StoreItem) entry).isAvailable() ? VIEW_TYPE_ITEM
					: VIEW_TYPE_ITEM_UNAVAILABLE;
		} else {
			viewType = VIEW_TYPE_DEFAULT;
		}

		return viewType;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View v = null;

		Object entry = items.get(position);
		if (entry instanceof Labeled) {
			v = getSectionView(entry, view, parent);
		} else {
			v = getRowView(entry, view, parent);
		}

		return v;
	}

	protected static final int VIEW_TYPE_SECTION = 0;
	protected static final int VIEW_TYPE_CATEGORY = 1;
	protected static final int VIEW_TYPE_ITEM = 2;
	protected static final int VIEW_TYPE_ITEM_UNAVAILABLE = 3;
	protected static final int VIEW_TYPE_DEFAULT = 4;
	protected static final int VIEW_TYPE_COUNT = 5;

	/**
	 * Tolerance below which getItemView treats a price as zero.
	 */
	protected static final double PRECISION = 0.000001;
}
