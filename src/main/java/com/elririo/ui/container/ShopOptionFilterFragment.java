/*
 * Builds each filter option as a header view of one ListView, so all the blocks scroll together.
 * Each block's adapter goes into selections in option order, and Done reads the choice back from
 * those adapters. Earlier choices passed in the arguments are matched to values by option name and
 * value. Those matches are preselected while the blocks are built.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.model.shop.ShopProductFilterOptionType;
import com.elririo.model.shop.ShopProductFilterValue;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.AlertExpandableListView;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The product list's filter screen: one block per filter option ("options list" argument), each a
 * grid of images or short labels, or a check list of longer labels, one value chosen per block.
 * Done hands the chosen values back to the FragmentOpener as "filter list" (one entry per block
 * with a choice, holding that value); the home button closes it without a change.
 */
public class ShopOptionFilterFragment extends Fragment implements View.OnClickListener {

	/** How a filter option's values are shown. */
	public enum ViewType {
		Image, ShortText, LongText
	}

	/** Labels up to this length fit a grid cell. */
	private static final int SHORT_LABEL = 4;

	/**
	 * Options to show, read from the arguments; never null after onCreate, and empty when the
	 * argument is missing.
	 */
	private List<ShopProductFilterOptionType> options;
	/**
	 * Choices made earlier, possibly null; chosenIndex only reads this list to preselect values.
	 */
	private List<ShopProductFilterOptionType> selected;
	/**
	 * One adapter per block built, in option order; onCreateView empties it first, so a recreated
	 * view does not keep adapters from the old one.
	 */
	private final List<ShopFilterSelection> selections = new ArrayList<ShopFilterSelection>();

	/**
	 * Images when any value has one (ShopProductFilterValue.getImageUrl()), short text when
	 * every label is short, else a check list.
	 */
	static ViewType getViewType(ShopOptionFilterFragment fragment, ShopProductFilterOptionType type) {
		// Starts true, so an option with no values, or with labels that are all null or at most
		// four characters, counts as short text: labels S, M and XL give ShortText, while Small
		// (five characters) gives LongText.
		boolean shortText = true;
		for (ShopProductFilterValue value : type.getValues()) {
			// An image on any value returns Image at once, even after long labels have been seen.
			if (TextHelper.isNotBlank(value.getImageUrl())) {
				return ViewType.Image;
			}
			shortText &= value.getLabel() == null || value.getLabel().length() <= SHORT_LABEL;
		}
		return shortText ? ViewType.ShortText : ViewType.LongText;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// A value under these keys that is not a List throws ClassCastException here; the
			// element types are not checked.
			options = (List<ShopProductFilterOptionType>) args.getSerializable("options list");
			selected = (List<ShopProductFilterOptionType>) args.getSerializable("filter list");
		}
		if (options == null) {
			options = Collections.emptyList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(Layout2.shop_option_filter_fragment, container, false);
		rootView.setOnTouchListener(new OptionTouchBlocker(this));
		TitleBar titleBar = new TitleBar(rootView.findViewById(ViewIds.unify_title_bar));
		titleBar.setContentMode(TitleBar.CONTENT_TITLE);
		titleBar.setTitle(getString(StringResources.refine));
		titleBar.setHomeClickListener(new ShopOptionOpenListener(this));
		// Done goes in slot 1 and calls this fragment's onClick.
		titleBar.addTitleButton(getActivity(), getString(StringResources.done), -1, this, 1);

		ListView list = (ListView) rootView.findViewById(android.R.id.list);
		selections.clear();
		for (ShopProductFilterOptionType type : options) {
			// Blocks are non-selectable header rows, so taps reach the grids and check lists
			// inside them rather than the outer list.
			list.addHeaderView(createOptionView(inflater, list, type), null, false);
		}
		// The outer adapter is empty because the list only scrolls the headers, and it is set
		// after them because older platform versions reject addHeaderView once an adapter is set.
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
		return rootView;
	}

	private View createOptionView(LayoutInflater inflater, ViewGroup parent, ShopProductFilterOptionType type) {
		// Looked up before either branch, so both kinds of block preselect the same way.
		int chosen = chosenIndex(type);
		// Long labels get a single-choice check list; images and short labels share the grid
		// branch below.
		if (getViewType(this, type) == ViewType.LongText) {
			View view = inflater.inflate(Layout2.shop_option_item_checklist, parent, false);
			((TextView) view.findViewById(ViewIds.option_type_name)).setText(type.getName());
			List<String> labels = new ArrayList<String>();
			for (ShopProductFilterValue value : type.getValues()) {
				labels.add(value.getLabel());
			}
			AlertExpandableListView listView = new AlertExpandableListView(getActivity());
			listView.setExpanded(true);
			ShopOptionArrayAdapter<String> adapter = new ShopOptionArrayAdapter<String>(this, getActivity(),
					android.R.layout.simple_list_item_single_choice, labels);
			adapter.setOptionType(type);
			adapter.setValues(type.getValues());
			listView.setAdapter(adapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(new ListItemToggleListener(this, adapter, listView));
			if (chosen >= 0) {
				// The adapter keeps the position and the list shows the check mark, so both must
				// be set.
				adapter.setSelectedPosition(chosen);
				listView.setItemChecked(chosen, true);
			}
			((LinearLayout) view.findViewById(ViewIds.option_values)).addView(listView);
			// Added in the same order as the header views.
			selections.add(adapter);
			return view;
		}
		View view = inflater.inflate(Layout2.shop_option_item, parent, false);
		((TextView) view.findViewById(ViewIds.option_type_name)).setText(type.getName());
		ShopOptionFilterAdapter adapter = new ShopOptionFilterAdapter(this, getActivity(), type);
		((GridView) view.findViewById(ViewIds.option_grid)).setAdapter(adapter);
		if (chosen >= 0) {
			adapter.setSelectedPosition(chosen);
		}
		selections.add(adapter);
		return view;
	}

	/** The index in type's values of the value chosen before, or -1. */
	private int chosenIndex(ShopProductFilterOptionType type) {
		// The selected != null test in the loop condition makes a null list return -1 without
		// iterating. The result is the first index among type's values that matches any earlier
		// value of a same-named option: values S, M and L with an earlier M under that name give
		// 1.
		for (int i = 0; selected != null && i < type.getValues().size(); i++) {
			for (ShopProductFilterOptionType old : selected) {
				if (!TextHelper.equalsNullSafe(old.getName(), type.getName())) {
					continue;
				}
				for (ShopProductFilterValue value : old.getValues()) {
					if (TextHelper.equalsNullSafe(value.getValue(), type.getValues().get(i).getValue())) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/** Done: the chosen values, one filter option each, under "filter list". */
	@Override
	public void onClick(View v) {
		ArrayList<ShopProductFilterOptionType> filters = new ArrayList<ShopProductFilterOptionType>();
		for (ShopFilterSelection selection : selections) {
			// Blocks with nothing chosen add no entry, so choosing nothing sends an empty list
			// rather than no argument.
			if (selection.getSelectedValue() != null) {
				// Keeps only the option's name and the one chosen value.
				filters.add(new ChosenFilter(selection.getOptionType().getName(), selection.getSelectedValue()));
			}
		}
		Bundle param = new Bundle();
		// The ArrayList type is used because putSerializable needs a Serializable, which the List
		// interface is not.
		param.putSerializable("filter list", filters);
		// The host activity must implement FragmentOpener, or the cast on the next line throws
		// ClassCastException.
		FragmentNavigator.flushFragments(getActivity());
		((FragmentOpener) getActivity()).openFragment(this, param);
	}

	/** A filter option narrowed to the one value chosen in it. */
	static class ChosenFilter implements ShopProductFilterOptionType, Serializable {

		/**
		 * Fixed, so that the serialized form stays readable by this class.
		 */
		private static final long serialVersionUID = 1L;

		private final String name;
		private final List<ShopProductFilterValue> values;

		ChosenFilter(String name, ShopProductFilterValue value) {
			this.name = name;
			// Immutable one-element list, so a ChosenFilter always carries exactly the value
			// chosen.
			values = Collections.singletonList(value);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public List<ShopProductFilterValue> getValues() {
			return values;
		}
	}
}
