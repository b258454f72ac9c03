/*
 * List adapter for the rewards screen, where each row is a loyalty action plan. A plan with at
 * most one action is drawn as a single action row, and a plan with more is drawn as a group header
 * followed by one inflated row per action. setData supplies the plans, getItemViewType picks the
 * layout and getView binds it. Actions of known types get a listener that opens AlertMainActivity
 * with a tab extra chosen by action type.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.SocialLoyaltyAction;
import com.elririo.model.SocialLoyaltyActionPlan;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.utils.TextHelper;

import java.util.List;

class RewardsActionAdapter extends BaseListAdapter {

	final RewardsActivity rewardsActivity;
	
	/**
	 * Null until setData receives a List; getCount then returns 0.
	 */
	private List<SocialLoyaltyActionPlan> items;

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public RewardsActionAdapter(RewardsActivity rewardsActivity, Context context) {
		super(context);
		this.rewardsActivity = rewardsActivity;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so the list delivers no row clicks; taps reach only
		// the views given listeners in setActionClickListener.
		return false;
	}

	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: a plan with three actions gives type 1 (group), and a plan with one action, no
		// actions or null actions gives type 0.
		SocialLoyaltyActionPlan plan = items.get(position);

		if (plan.getActions() != null && plan.getActions().size() > 1) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		// The two types, 0 and 1, let the list recycle a view only into a row of the same layout.
		return 2;
	}

	private void setActionClickListener(SocialLoyaltyAction action, View view) {
		Intent intent = new Intent(rewardsActivity.getApplicationContext(), AlertMainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing AlertMainActivity to the front, clears the
		// activities above it and delivers the intent to it rather than creating a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		switch (action.getActionType()) {
			case ItemsPurchased :
				intent.putExtra("tab", 10);
				break;
			case LinkFBAccount :
				intent.putExtra("tab", 12);
				break;
			case LikeFBPage :
			case LikeFBPost :
			case ShareFBPost :
				intent.putExtra("tab", 7);
				break;
			case ShareOfferEmail :
			case ShareOfferFB :
			case ShareOfferSMS :
			case ShareOfferTwitter :
				intent.putExtra("tab", 0);
				break;
			// Any other action type returns here, before a listener is attached.
			default :
				return;
		}

		view.setOnClickListener(new RewardsActionClickListener(this, intent));
	}

	private void bindActionView(View view, SocialLoyaltyActionPlan group1) {
		TextView textView = (TextView) view.findViewById(ViewIds.points_earned);

		TextView textView2 = (TextView) view.findViewById(ViewIds.action_points);

		TextView textView3 = (TextView) view.findViewById(ViewIds.action_name);

		TextView textView4 = (TextView) view.findViewById(ViewIds.action_unit);

		ImageView imageView = (ImageView) view.findViewById(ViewIds.action_icon);

		// Only a plan with exactly one action is bound; a type 0 plan with no actions or null
		// actions leaves the view's contents untouched.
		if (group1 != null && group1.getActions() != null && group1.getActions().size() == 1) {
			SocialLoyaltyAction action = group1.getActions().get(0);

			textView3.setText(action.getActionType().getActionMsg());

			imageView.setImageResource(rewardsActivity.getTypeIcon(action.getActionType().getSocialMethodType()));

			textView2.setText(String.valueOf(action.getPoints()) + " ");

			textView4.setText(group1.getTitle());

			// An end time above zero shows the start and end joined by a slash, for example a
			// start of 2 and an end of 5 shows "2/5".
			if (group1.getEndTime() > 0) {
				textView.setVisibility(View.VISIBLE);

				textView.setText(group1.getStartTime() + "/" + group1.getEndTime());
			} else {
				textView.setVisibility(View.INVISIBLE);
			}

			setActionClickListener(action, view);
		}
	}

	private void bindGroupView(ViewGroup group, SocialLoyaltyActionPlan group1) {
		TextView textView = (TextView) group.findViewById(ViewIds.group_name);

		TextView textView2 = (TextView) group.findViewById(ViewIds.points_earned);

		// The description is used as the name of a string resource to look up.
		textView.setText(TextHelper.getStringResourceByName(group1.getDescription()));

		textView2.setText(group1.getStartTime() + "/" + group1.getEndTime());

		// keep the group header, drop the previously added action rows
		group.removeViews(1, group.getChildCount() - 1);

		// A plan without actions shows only its header.
		if (group1 == null || group1.getActions() == null) {
			return;
		}

		for (SocialLoyaltyAction action : group1.getActions()) {
			// Inflated with a null root, so the layout params of the XML root are not applied when
			// the row is added to the group.
			View view = LayoutInflater.from(group.getContext()).inflate(Layout2.earn_points_item, null);
			TextView textView3 = (TextView) view.findViewById(ViewIds.action_points);

			TextView textView4 = (TextView) view.findViewById(ViewIds.action_name);

			TextView textView5 = (TextView) view.findViewById(ViewIds.action_unit);

			ImageView imageView = (ImageView) view.findViewById(ViewIds.action_icon);

			String str = TextHelper.getAppString(StringResources.via_x);
			// The via_x text is formatted with the name of the action's social method type.
			textView4.setText(TextHelper.formatMessage(str, new Object[] { action.getActionType().getSocialMethodType().getTypeName() }));

			imageView.setImageResource(rewardsActivity.getTypeIcon(action.getActionType().getSocialMethodType()));

			textView3.setText(String.valueOf(action.getPoints()) + " ");

			textView5.setText(group1.getTitle());

			// Each action row gets its own listener and intent.
			setActionClickListener(action, view);

			group.addView(view);
		}

	}

	@Override
	public void setData(Object obj) {
		// Input that is not a List is ignored and the previous items stay.
		if (obj instanceof List<?>) {
			items = (List<SocialLoyaltyActionPlan>) obj;
		}
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		// Type 1 rows use the earn_points_group layout; a recycled view passed in comes from the
		// same type, so the cast to ViewGroup holds.
		if (getItemViewType(position) == 1) {
			if (view == null) {
				view = LayoutInflater.from(viewgroup.getContext()).inflate(Layout2.earn_points_group, null);
			}
			bindGroupView((ViewGroup) view, items.get(position));
			return view;
		}

		if (getItemViewType(position) == 0) {
			if (view == null) {
				view = LayoutInflater.from(viewgroup.getContext()).inflate(Layout2.earn_points_item, null);
			}

			bindActionView(view, items.get(position));

			return view;
		}

		return view;
	}

}
