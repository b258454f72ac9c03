/*
 * Shows a single-choice list of sort options and hands the choice back through FragmentOpener when
 * Done is tapped. AppStateManager.isUseAdhocNativeShopAPI decides which list is shown: with the
 * native API it is four fixed labels mapped by index to AdhocNativeShopProductSortMode values,
 * otherwise the sort options from ShopConfig. onCreate reads the current choice from the "sort
 * options" argument, and onCreateView builds the labels and records selectedIndex.
 * SortOptionItemClickListener then updates selectedIndex and selectedOption on taps, and onClick
 * serialises either the mode or the option under that same key.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elririo.model.shop.AdhocNativeShopProductSortMode;
import com.elririo.model.shop.ShopConfig;
import com.elririo.model.shop.ShopProductSortOption;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopSortOptionFragment extends Fragment implements View.OnClickListener {

	private TitleBar titleBar;
	private View rootView;
	/**
	 * Chosen option in ShopConfig mode; it is matched to list rows by case-insensitive id.
	 */
	ShopProductSortOption selectedOption;
	List<ShopProductSortOption> options;

	private AdhocNativeShopProductSortMode sortMode;
    /**
     * Stores the selected list item's index.
     */
	int selectedIndex = -1;
	
	/**
	 * Returns the label for a mode in the same four-entry order as toSortIndex; for example
	 * sortByPriceInAsce gives index 2, the low-to-high price label.
	 */
	public static String getSortModeLabel(AdhocNativeShopProductSortMode sortMode) {
		ArrayList<String> labels = new ArrayList<String>( Arrays.asList(
				AppStateManager.getInstance().getApplicationContext().getString(StringResources.most_relevant),
				AppStateManager.getInstance().getApplicationContext().getString(StringResources.most_popular),
				AppStateManager.getInstance().getApplicationContext().getString(StringResources.low_to_high_price),
				AppStateManager.getInstance().getApplicationContext().getString(StringResources.high_to_low_price)) );
		
		return labels.get(toSortIndex(sortMode));
	}
	
	private List<String> buildSortLabels() {		
		List<String> labels;		
		
		if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
			// Label order must match toSortIndex and toSortMode, because the list row position is
			// used as the index.
			labels = Arrays.asList(
					getString(StringResources.most_relevant),
					getString(StringResources.most_popular),
					getString(StringResources.low_to_high_price),
					getString(StringResources.high_to_low_price)
					);
			
			selectedIndex = toSortIndex(sortMode);
		} 
		else {
			labels = new ArrayList<String>();
			if (options != null && options.size() > 0) {
				for (int i = 0; i < options.size(); i++) {
					ShopProductSortOption op = options.get(i);
					labels.add(op.getName());
					// When several options share the id, the last matching row wins.
					if (selectedOption != null && selectedOption.getId().equalsIgnoreCase(op.getId())) {
						selectedIndex = i;
					}
				}		
			}
		}
		
		return labels;
	}
	
	/**
	 * Maps a mode to its row: relevance 0, popularity 1, ascending price 2, descending price 3.
	 * Any other non-null mode falls into default and gives 0, while null gives -1 so that no row
	 * is checked.
	 */
	private static int toSortIndex(AdhocNativeShopProductSortMode sortMode) {
		int index = -1;
		
		if (sortMode == null) {
			return -1;
		}
		
		switch (sortMode) {
		case sortByPopularityInDesc:
			index = 1;
			break;
		case sortByPriceInAsce:
			index = 2;
			break;
		case sortByPriceInDesc:
			index = 3;
			break;
		case sortByRelevanceInDesc:
		default:
			index = 0;
			break;
		}

		return index;
	}
	
	/**
	 * Inverse of toSortIndex for the current selectedIndex, and it also stores the result in
	 * sortMode; -1 or any index outside 0..3 yields defaultSortMode.
	 */
	private AdhocNativeShopProductSortMode toSortMode() {
		switch (selectedIndex) {
		case 0:
			sortMode = AdhocNativeShopProductSortMode.sortByRelevanceInDesc;
			break;
			
		case 1:
			sortMode = AdhocNativeShopProductSortMode.sortByPopularityInDesc;
			break;
		case 2:
			sortMode = AdhocNativeShopProductSortMode.sortByPriceInAsce;
			break;
			
		case 3:
			sortMode = AdhocNativeShopProductSortMode.sortByPriceInDesc;
			break;
		default:
			sortMode = AdhocNativeShopProductSortMode.defaultSortMode;
			break;
		}
		
		return sortMode;
	}
	
	
	protected void setupTitleBar(View root) {		
		titleBar = new TitleBar(root);
		titleBar.setContentMode(TitleBar.CONTENT_TITLE);
		titleBar.setTitle(getString(StringResources.sort_by));
		// The home button reopens through SortOptionBarClickListener with an empty bundle that
		// carries no sort choice.
		titleBar.setHomeClickListener(new SortOptionBarClickListener(this));
		titleBar.addTitleButton(getActivity(), getString(StringResources.done), -1, this,
				1);

	}
	

	public void onClick(View v) {
		Bundle param = new Bundle();
		if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
			param.putSerializable("sort options", this.toSortMode());
		} else {
			param.putSerializable("sort options", selectedOption);
		}

		// Fragments are flushed before the result goes to the activity, which must implement
		// FragmentOpener or the cast throws ClassCastException.
		FragmentNavigator.flushFragments(getActivity());
		((FragmentOpener) getActivity()).openFragment(ShopSortOptionFragment.this, param);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		if (args != null) {
			if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
				// A null argument leaves sortMode null, so toSortIndex gives -1 and no row is
				// checked.
				if (((AdhocNativeShopProductSortMode) args.get("sort options")) !=null)
				sortMode = (AdhocNativeShopProductSortMode) args.get("sort options");
			} 
			else {
				selectedOption = (ShopProductSortOption) args.get("sort options");
			}
		}

		ShopConfig config = AppStateManager.getInstance().getShopConfig();
		if (config != null) {
			options = config.getSortOptions();
		} else {
			// Without a shop config the options stay null, and the non-native list is built empty.
			options = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(Layout2.sort_option_fragment, container,
				false);

		View root = rootView.findViewById(ViewIds.unify_title_bar);
		setupTitleBar(root);
		
		ListView list = (ListView) rootView.findViewById(android.R.id.list);
		List<String> entries = buildSortLabels();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_multiple_choice, entries);
		list.setAdapter(adapter);
		// Single choice mode lets the ListView keep one checked row; the preset row is checked
		// only when buildSortLabels found one.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (selectedIndex >= 0) {
			list.setItemChecked(selectedIndex, true);
		}
		list.setOnItemClickListener(new SortOptionItemClickListener(this));
		
		return rootView;
	}

}
