/*
 * Pages through the rewards tabs, where each page is a freshly inflated rewards layout bound to
 * one RewardsTab. Binding links the tab to its ListView, fills the header texts, gives the tab an
 * adapter that matches its type and then starts the tab's load or forced refresh. Pages are added
 * to and removed from the ViewPager directly, and each page's key object is its own view.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

import java.util.List;

class RewardsPagerAdapter extends android.support.v4.view.PagerAdapter {
	RewardsPagerAdapter(RewardsActivity activity, Context context, List tabs) {
		super();
		this.activity = activity;
		this.context = context;
		this.tabs = tabs;
	}

	private void bindTab(View view, final RewardsTab tab) {
		TextView description = (TextView) view.findViewById(ViewIds.tab_description);
		TextView title = (TextView) view.findViewById(ViewIds.header1);
		TextView subtitle = (TextView) view.findViewById(ViewIds.header2);
		TextView footer = (TextView) view.findViewById(ViewIds.header3);
		ListView list = (ListView) view.findViewById(android.R.id.list);

		View emptyView = view.findViewById(ViewIds.empty_view);
		// The tab keeps this list so that its later loads can set messages on the list's empty
		// view.
		list.setEmptyView(emptyView);
		list.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
		tab.setListView(list);

		description.setText(tab.getDescription());
		title.setText(tab.getTitle());
		// A blank subtitle hides its view instead of showing empty text. POINTS_HISTORY tabs set
		// an empty subtitle, so their subtitle view is hidden.
		if (TextHelper.isBlank(tab.getSubtitle())) {
			subtitle.setVisibility(View.GONE);
		} else {
			subtitle.setText(tab.getSubtitle());
		}
		footer.setText(tab.getFooter());

		// Any other tab type gets no adapter, so its list stays unbound.
		if (tab.getTabType() == RewardsActivity.TAB_TYPE.POINTS_HISTORY) {
			TransactionAdapter adapter = new TransactionAdapter(activity, context);
			tab.setAdapter(adapter);
			list.setAdapter(adapter);
		} else if (tab.getTabType() == RewardsActivity.TAB_TYPE.EARN_POINTS) {
			RewardsActionAdapter adapter = new RewardsActionAdapter(activity, context);
			tab.setAdapter(adapter);
			list.setAdapter(adapter);
		}

		// A refresh loads with a forced refresh and clears the refreshing flag. Otherwise the tab does a
		// normal load.
		if (tab.isRefreshing()) {
			// Only a forced refresh shows the title-bar loading indicator here, and TabLoadFailed
			// or TabLoadedEmpty hides it again.
			activity.titleBar.showLoading();
			tab.refresh();
		} else {
			tab.load();
		}
	}

	@Override
	public int getCount() {
		return this.tabs != null ? this.tabs.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// An object that is not in tabs, or a null tabs list, gives -1, which PagerAdapter treats
		// as POSITION_UNCHANGED.
		return this.tabs != null ? this.tabs.indexOf(object) : -1;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		// The layout is inflated with no parent, so the view is unattached and the check below
		// adds it to the pager.
		View contentView = LayoutInflater.from(context).inflate(Layout2.rewards_content, null);
		bindTab(contentView, tabs.get(position));
		if (contentView.getParent() == null) {
			((ViewPager) view).addView(contentView);
		}
		return contentView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the page view itself, so identity is the
		// match.
		return view == object;
	}

	final RewardsActivity activity;
	private Context context;
	private List<RewardsTab> tabs;

}
