/*
 * Lists points-history transactions for the rewards screen using two row layouts, one for pending
 * and one for completed transactions. setItems stores the list, getCount and getView read it, and
 * bindView fills each row with the action message, the points and either a pending label or the
 * formatted creation date. Rows are not clickable.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.model.SocialLoyaltyActionTransaction;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.TextHelper;

import java.util.List;

class TransactionAdapter extends BaseListAdapter {
	/**
	 * This is null until setItems receives a List, and getCount reports 0 while it is null.
	 */
	private List<SocialLoyaltyActionTransaction> transactions;

	public TransactionAdapter(RewardsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	private void bindView(View view, SocialLoyaltyActionTransaction transaction) {
		// The view with id action_date gets the pending label or date, action_points gets the
		// points, and action_name gets the action message.
		TextView points = (TextView) view.findViewById(ViewIds.action_date);
		TextView name = (TextView) view.findViewById(ViewIds.action_points);
		TextView type = (TextView) view.findViewById(ViewIds.action_name);

		String actionName = transaction.getAction().getMessage();
		// Pending actions are shown in italics
		if (transaction.isPending() && TextHelper.isNotBlank(actionName)) {
			StyleSpan italic = new StyleSpan(Typeface.ITALIC);
			SpannableString spannable = new SpannableString(actionName);
			// The italic span covers the whole message, from 0 to its length, and a blank message
			// skips the span.
			spannable.setSpan(italic, 0, actionName.length(), 0);
			type.setText(spannable);
		} else {
			type.setText(actionName);
		}
		name.setText(String.valueOf(transaction.getPoints()));
		// A pending transaction shows the pending text in place of a date; other transactions show
		// getCreatedTime formatted by DateFormatter.
		points.setText(transaction.isPending() ? TextHelper.getAppString(StringResources.pending) : DateFormatter.formatDate(2, transaction.getCreatedTime()));
	}

	@Override
	public void setItems(Object items) {
		// A non-List argument is ignored, and the previous items stay.
		if (items instanceof List) {
			this.transactions = (List<SocialLoyaltyActionTransaction>) items;
		}
	}

	final RewardsActivity activity;

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return this.transactions != null ? this.transactions.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is pending and type 1 is completed, within the two types from getViewTypeCount,
		// so ListView hands back a recycled view with the layout that matches its row.
		return this.transactions.get(position).isPending() ? 0 : 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused as it is and only rebound.
		if (view == null) {
			switch (getItemViewType(position)) {
				case 0:
					view = LayoutInflater.from(parent.getContext()).inflate(Layout2.points_history_pending_item, null);
					break;

				case 1:
					view = LayoutInflater.from(parent.getContext()).inflate(Layout2.points_history_item, null);
					break;
			}
		}
		bindView(view, this.transactions.get(position));
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, which matches areAllItemsEnabled returning false, so taps on rows
		// do not count as item clicks.
		return false;
	}


}
