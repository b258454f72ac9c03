/*
 * A searchable friend picker built on SearchView2. setupAdapter wires a FriendGridAdapter2 and a
 * click listener into the inherited result list, setFriends loads a name-sorted list and
 * reconciles the current selection against it, and onQueryChanged filters that list by name.
 * setupAdapter must run before setFriends, because setFriends uses friendsAdapter directly;
 * onQueryChanged does nothing until then. The selection list is handed to the adapter by
 * reference, so changes to it show once the adapter is notified.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.elririo.model.store.Friend;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Collections;

public class SearchFriendsView extends SearchView2 {
	FriendGridAdapter2 friendsAdapter;
	/**
	 * In mode 1, selected friends missing from a new list are added to missingCount; in mode 2,
	 * setFriends hides the adapter's quantity display.
	 */
	private int selectionMode = 1;
	boolean multiSelectionEnabled = false;
	private ArrayList<Friend> friends = new ArrayList<Friend>();
	ArrayList<Friend> selectedFriends = new ArrayList<Friend>();
	/**
	 * Starts at the maxCount given to setupAdapter and grows by one for each previously selected
	 * friend missing from a later setFriends list in mode 1.
	 */
	int missingCount = 0;
	boolean searchEnabled = false;
	
	Context context2;
	
	public SearchFriendsView(Context context) {
		super(context);
		context2 = context;
	}
	
	public SearchFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context2 = context;
    }
	
	private void sortFriends() {
		if (friends != null && friends.size() > 0) {
			Collections.sort(friends, new FriendNameComparator2(this));
		}
	}
	
	public void setupDefault(int maxCount) {
		setupAdapter(maxCount, 1);
	}

	public void setupAdapter(int maxCount, int selectionMode) {
		this.selectionMode = selectionMode;
		initViews();
		
		friendsAdapter = new FriendGridAdapter2(this, context2);
		resultList.setAdapter(friendsAdapter);
		resultList.setOnItemClickListener(new FriendItemClickListener(this, selectionMode));
		
		missingCount = maxCount;
	}
	
	@Override
	protected void onQueryChanged(String query) {
		if (friendsAdapter != null) {
			// A blank query restores the full list and the generic empty message. Any other query
			// gets a case-insensitive substring match on name using the app's locale, so "an"
			// matches both "Dana" and "ANNA".
			if (TextHelper.isBlank(query)) {
				// should show the default list
				ViewUtils.setEmptyViewMessageRes(resultList, StringResources.no_fb_friends, false);
				friendsAdapter.setData(friends);
				friendsAdapter.notifyDataSetChanged();
			} else {
				ArrayList<Friend> filteredList = new ArrayList<Friend>();
				if (friends != null) {
					for (Friend friend : friends) {
						if (friend.getName()
							.toLowerCase(SettingsManager.getInstance().getLocale())
							.contains(query.toLowerCase(SettingsManager.getInstance().getLocale()))) { 
							filteredList.add(friend);
						}
					}
				}
				friendsAdapter.setData(filteredList);
				ViewUtils.setEmptyViewMessage(resultList, TextHelper.formatMessage(
					context2.getString(StringResources.no_fb_friends_found), 
					query), false);
				friendsAdapter.notifyDataSetChanged();
			}
		}
	}

	public ArrayList<Friend> getSelectedFriends() {
		return selectedFriends;
	}

	public void setFriends(ArrayList<Friend> friends) {
		this.friends = friends;
		sortFriends();
		friendsAdapter.setData(this.friends);
		if (selectionMode == 2) {
			friendsAdapter.hideQuantity();
		}

		// Previously selected friends are swapped by id for the matching objects in the new list.
		// For example, with A and B selected and a new list holding only A, the selection becomes
		// the new A and, in mode 1, missingCount rises by one.
		ArrayList<Friend> friendsWithQuantity = new ArrayList<Friend>();
		for (Friend f1 : selectedFriends) {
			boolean found = false;
			for (Friend f2 : this.friends) {
				if (f1.getId().equals(f2.getId())) {
					friendsWithQuantity.add(f2);
					found = true;
					break;
				}
			}
			if (!found && selectionMode == 1) {
				missingCount++;
			}
		}
		// Cleared and refilled in place rather than reassigned, so the list returned by
		// getSelectedFriends and held by the adapter stays current.
		selectedFriends.clear();
		selectedFriends.addAll(friendsWithQuantity);
		friendsAdapter.setSelectedFriends(selectedFriends);
		friendsAdapter.notifyDataSetChanged();
	}

	public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
		this.multiSelectionEnabled = multiSelectionEnabled;
	}

	/**
	 * Replaces the FriendItemClickListener that setupAdapter installed on the inherited list.
	 */
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		resultList.setOnItemClickListener(listener);
	}
}
