/*
 * Hosts either a store list or a single store detail fragment in android.R.id.content, choosing
 * between them from intent extras or from arguments sent by child fragments. handleIntent and
 * handleArguments both go through loadStore. loadStore shows a store only when the requested id
 * differs from storeId, so a repeated request for the same store does not push another fragment.
 * storeOnly records whether a store was opened on its own. Back handling and isAtRootFragment
 * combine it with the back stack count to decide when to hand control to the parent activity.
 * onCreate must build the content view and title bar before handling the intent.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elririo.model.Page;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.FragmentOpener;
import com.elririo.ui.container.StoreDetailFragment;
import com.elririo.ui.container.StoreListFragment;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

public class ExplorerActivity extends BaseAlertFragmentActivity implements FragmentOpener {

    /**
     * Id of the store on screen; null means the list is shown or nothing has been opened yet.
     */
    private String storeId = null;
    protected boolean storeOnly = false;
    /**
     * Set from an intent's action extra and used once by the next showStore call.
     */
    private boolean likeAction = false;
    private TitleBar titleBar;

    protected void handleIntent(Intent intent) {
        // An intent without extras always resets to the explore list and clears the store-only
        // flag.
        if (intent.getExtras() != null) {
            loadStore(intent.getExtras());
        } else {
            storeId = null;
            storeOnly = false;
            showExplore();
        }
    }

    public void handleArguments(Bundle args) {
        loadStore(args);
    }

    @Override
    public void openFragment(Fragment sender, Bundle args) {
        if (args != null) {
            storeId = args.getString("storeID");
            storeOnly = args.getBoolean("is_only_store", false);
            // Clearing the back stack for a store-only open lets the back checks treat the store
            // as the first screen of this flow.
            if (storeOnly) {
                FragmentNavigator.clearBackStack(this);
            }
            showStore(storeId);
        } else {
            // Null args make showValidation either toggle the parent menu or go back.
            showValidation();
        }
    }

    protected void showStore(String storeId) {
        Bundle args = new Bundle();
        args.putString("storeID", storeId);
        if (likeAction) {
            args.putString("action", "like");
        }
        // Reset right after use so a later showStore does not repeat the like action.
        likeAction = false;
        // A store opened on its own appears without animation; one opened from the list animates.
        boolean animate = !storeOnly;
        FragmentNavigator.showFragment(this, android.R.id.content, StoreDetailFragment.class, args, false, animate,
                StoreDetailFragment.class.getName());
    }

    protected void loadStore(Bundle intentExtras) {
        // A full Page object takes precedence over a bare storeID string.
        Page page = (Page) intentExtras.get("store");
        String id = intentExtras.getString("storeID");
        likeAction = "like".equals(intentExtras.getString("action"));
        if (page != null) {
            // Example: with storeId "a", a page with id "a" changes nothing, while a page with id
            // "b" sets storeId to "b" and shows that store.
            if (TextHelper.isBlank(storeId) || TextHelper.notEqualsNullSafe(storeId, page.getId())) {
                storeId = page.getId();
                showStore(storeId);
            }
        } else if (TextHelper.isNotBlank(id)) {
            if (TextHelper.isBlank(storeId) || TextHelper.notEqualsNullSafe(storeId, id)) {
                storeId = id;
                showStore(storeId);
            }
        } else if (storeId != null) {
            storeId = null;
            showExplore();
        }
    }

    protected TitleBar createTitleBar() {
        View titleBarView = findViewById(ViewIds.unify_title_bar);
        if (titleBarView != null) {
            titleBar = new TitleBar(titleBarView);
            titleBar.setHomeClickListener(new ExplorerRetryClickListener(this));
            // Adds a refresh button whose clicks go to ExplorerActionClickListener, while the home
            // button goes to ExplorerRetryClickListener.
            titleBar.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh,
                    new ExplorerActionClickListener(this), 3, false);
        }
        return titleBar;
    }

    // True when the visible fragment is the first one of the current flow.
    protected boolean isAtRootFragment() {
        // Example: a store-only open with 0 back stack entries, or a normal flow with exactly 1
        // entry, counts as root, and both cases also require a parent activity.
        return getSupportFragmentManager().getBackStackEntryCount() == 0 && getParent() != null && storeOnly
                || getSupportFragmentManager().getBackStackEntryCount() == 1 && !storeOnly && getParent() != null;
    }

    @Override
    public void onBackPressed() {
        // A store-only open at the bottom of the stack forwards back to the parent, because there
        // is no list to return to.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && getParent() != null && storeOnly) {
            getParent().onBackPressed();
            return;
        }
        // With a single entry in a normal flow, back leaves the flow through the parent, or
        // finishes the activity when there is no parent.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1 && !storeOnly) {
            if (getParent() != null) {
                getParent().onBackPressed();
            } else {
                finish();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        titleBar = createTitleBar();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is handled directly, because getIntent still returns the old one unless
        // setIntent is called.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    public void showValidation() {
        // Inside an AlertMainActivity at the root, a leave request toggles the parent's menu
        // instead of going back.
        if (getParent() != null && getParent() instanceof AlertMainActivity && isAtRootFragment()) {
            ((AlertMainActivity) getParent()).toggleMenu();
        } else {
            onBackPressed();
        }
    }

    public void dismissTopFragment() {
        // Nothing is removed here: the visible store detail is refreshed, or else the visible list
        // is reloaded, and if neither is visible nothing happens.
        StoreDetailFragment storeFragment = (StoreDetailFragment) getSupportFragmentManager()
                .findFragmentByTag(StoreDetailFragment.class.getName());
        StoreListFragment explorerFragment = (StoreListFragment) getSupportFragmentManager()
                .findFragmentByTag(StoreListFragment.class.getName());
        if (storeFragment != null && storeFragment.isVisible()) {
            storeFragment.refresh();
        } else if (explorerFragment != null && explorerFragment.isVisible()) {
            explorerFragment.reload();
        }
    }

    protected void setupContentView() {
        // Installs an empty placeholder view; the fragments go into android.R.id.content.
        // Subclasses can override this.
        setContentView(new View(this));
    }

    protected void showExplore() {
        Bundle payload = new Bundle();
        // The list fragment receives its title through the "title" argument.
        payload.putString("title", getString(StringResources.explore));
        FragmentNavigator.showFragment(this, android.R.id.content, StoreListFragment.class, payload, false, true,
                StoreListFragment.class.getName());
    }
}
