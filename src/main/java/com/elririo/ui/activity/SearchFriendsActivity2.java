/*
 * Base screen for picking Facebook friends. onCreate requests a custom title, inflates the search
 * layout, sets up the title bar and looks up the shared views. It then has the subclass load data
 * and init views, and finally requests the friends list. The activity is its own FBActionCallback,
 * and both callbacks post to the UI thread: results go to FriendsLoadedRunnable, failures to
 * SearchFriendsFailureHandler.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.SearchFriendsView;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.TitleBar;

public abstract class SearchFriendsActivity2 extends BaseAlertActivity implements FBActionCallback {
    protected TextView ticketsRemainingView;
    protected SearchFriendsView searchView;
    protected TitleBar titleBar;

    protected abstract void initViews();
    protected abstract void loadData();

    void loadFacebookFriends(boolean retry) {
        FBActionHelper.startFriendsList(this, retry, this);
    }

    protected void setupTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View view = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(view);
        titleBar.setHomeClickListener(new FinishOnClickListener(this));
        // Adds a refresh button handled by ClearFriendsOnClickListener; the 3 and false are passed
        // to TitleBar unchanged.
        titleBar.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh,
            new ClearFriendsOnClickListener(this), 3, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and setupTitleBar's
        // setFeatureInt only works after it, so this order must stay.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(Layout2.search_friends_table);
        setupTitleBar();

        searchView = (SearchFriendsView) findViewById(ViewIds.search_view);
        ticketsRemainingView = (TextView) findViewById(ViewIds.tickets_remaining);

        // Subclasses get loadData before initViews, and both run after searchView and
        // ticketsRemainingView are set.
        loadData();
        initViews();

        loadFacebookFriends(false);
    }

    @Override
    public void onFailure(Exception ex) {
        runOnUiThread(new SearchFriendsFailureHandler(this));
    }

    @Override
    public void onSuccess(Object data) {
        runOnUiThread(new FriendsLoadedRunnable(this, data));
    }
}
