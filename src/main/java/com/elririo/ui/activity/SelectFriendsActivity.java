/*
 * Reuses the friend search screen as a multi-select invite screen. loadData sets up the adapter,
 * enables multi-selection and hides the tickets-remaining label, and initViews is left empty. The
 * title bar gains an invite button. inviteFriends joins the chosen friends' ids and sends them as
 * an app request through FBActionHelper, with a message built from the current user's name.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.elririo.model.store.Friend;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.ToolbarItem;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

public class SelectFriendsActivity extends SearchFriendsActivity2 {

    @Override
    protected void loadData() {
        searchView.setupAdapter(0, 2);
        searchView.setMultiSelectionEnabled(true);
        if (ticketsRemainingView != null) {
            ticketsRemainingView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initViews() {
    }


    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTitle(getString(StringResources.select_friends));
        titleBar.addTitleButton(this, getResources().getString(StringResources.invite), ToolbarItem.defaultValue, new SelectFriendsClickListener(this), 1);
    }


    /**
     * Returns at once on a null or empty list. Friends with blank ids are skipped, so ids "a", "",
     * "b" give "a,b" once the trailing comma is dropped. If every id is blank, no request is sent.
     */
    void inviteFriends(List<Friend> array) {
        if (array == null || array.size() == 0) {
            return;
        }
        StringBuffer friendsString = new StringBuffer();
        for (Friend friend : array) {
            if (TextHelper.isNotBlank(friend.getId())) {
                friendsString.append(friend.getId());
                friendsString.append(",");
            }
        }
        // 判断空串
        if (friendsString.length() > 0) {
            // 有好友
            friendsString.deleteCharAt(friendsString.length() - 1);
            Bundle params = new Bundle();

            // The current user's name is used as the sender in the invitation text.
            String from = AppStateManager.getInstance().getUserInfo().getName();
            params.putString("message", from + " has sent you an invitation to join the Alert Network.");
            params.putString("to", friendsString.toString());
            FBActionHelper.sendAppRequest(this, params, new SelectFriendsShareCallback(this));
        }
    }

}
