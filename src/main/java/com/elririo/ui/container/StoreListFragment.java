/*
 * Fragment that lists the user's stores, loaded through BasePageListFragment, under a title bar
 * with home and refresh buttons. A failed load shows an error text in the list's empty view. A
 * result with several stores fills the adapter, while a single store is opened directly by the
 * base class. Tapping a row asks the hosting activity to open that store by its id.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.model.Page;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

public class StoreListFragment extends BasePageListFragment implements AdapterView.OnItemClickListener {

	private View contentView;
	private ListView listView;
	private StoreListAdapter adapter;

	private boolean loaded;

	private String title;

	private void setupTitleBar(View root) {
		if (root != null) {
			titleBar = new TitleBar(root);
			// The title comes from the "title" argument read in onCreate, or the brands string
			// when that is blank; handleResult later resets it to the brands string.
			titleBar.setTitle(TextHelper.isNotBlank(title) ? title : getString(StringResources.brands));
			titleBar.setHomeClickListener(new OpenStoreListener(this));
			titleBar.addOrUpdateButton(getActivity(), getString(StringResources.refresh), Drawable2.refresh, new RefreshClickListener3(this), 3, false);
		}
	}

	private void showEmptyState(View emptyLayout, int id, boolean showSpinner) {
		emptyLayout.findViewById(ViewIds.empty_spinner).setVisibility(showSpinner ? View.VISIBLE : View.GONE);
		((TextView) emptyLayout.findViewById(ViewIds.empty_text)).setText(id);
	}

	@Override
	protected boolean handleError(Exception e) {
		super.handleError(e);

		// The empty view was set in onCreateView; its spinner is hidden and the failure message
		// shown, and notifying the adapter lets the list show that view when no pages are held.
		showEmptyState(listView.getEmptyView(), StringResources.fail_to_get_content, false);
		adapter.notifyDataSetChanged();
		return false;
	}
	@Override
	protected boolean handleResult(Object result) {
		boolean onlyOne = super.handleResult(result);
		// When the base class has already opened the single store, the list is left as it was.
		if (!onlyOne) {
			if (titleBar!=null) {
				titleBar.setTitle(getString(StringResources.brands));
			}
			
			if (result instanceof List) {
				adapter.setData((List)result);
				adapter.notifyDataSetChanged();
			}
		}
		return onlyOne;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args!=null) {
			title = args.getString("title");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(Layout2.store_list, null);
		contentView.setOnTouchListener(new ConsumeTouchListener2(this));
		View header = contentView.findViewById(ViewIds.unify_title_bar);
		if (header!=null) {
			setupTitleBar(header);
		}
	
		listView = (ListView)contentView.findViewById(ViewIds.store_list);
		listView.setEmptyView(contentView.findViewById(ViewIds.empty_view));
		listView.setOnItemClickListener(this);
		
		adapter = new StoreListAdapter(getActivity());
		listView.setAdapter(adapter);
		
		return contentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Page shop = (Page)adapter.getItem(position);
		Bundle params = new Bundle();
		// Unlike the single-store path in the base class, no is_only_store flag is set here.
		params.putString("storeID", shop.getId());

		((FragmentOpener)getActivity()).openFragment(this, params);
	}

	@Override
	public void onResume() {
		super.onResume();
		// super.onResume has already started a load; calling load again here cancels that request
		// and starts another, on the first resume or while the list is empty.
		if (!loaded || adapter.isEmpty()) {
			load(false);
			loaded = true;
		}
		adapter.setLocation(AppStateManager.getInstance().getLastKnownLocation());
	}
}
