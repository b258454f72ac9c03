/*
 * Shows the albums of the first page known to AppStateManager in a list under a title bar, loading
 * them through a page-albums service. initView builds the layout and starts the first load with
 * the cache allowed, and doRefresh reloads with the cache bypassed. The service answers through
 * onSuccess or onFailure, and those post AlbumSetupRunnable or AlbumLoadFailRunnable to the
 * activity's UI thread. There the adapter is rebuilt or a failure message is shown, and the title
 * bar spinner is hidden. The context must be an Activity, because both callbacks cast it.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.elririo.model.Album;
import com.elririo.model.Page;
import com.elririo.services.BaseHttpService;
import com.elririo.services.PageAlbumsService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Colors;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.MediaListAdapter;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

public class AlbumListView extends SocialPageView implements
        ServiceCallback {

    private MediaListAdapter adapter;

    private PageAlbumsService loadTask;

    private Page page;

    ListView albumList;

    public AlbumListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Runs on the UI thread once albums arrive. Each load creates a new adapter and click
     * listener, so a refresh replaces the old rows and the old item list together. The empty-view
     * text switches here from loading to no photos.
     */
    final void setupView(List<Album> items) {
        adapter = new MediaListAdapter(context);
        adapter.setDefaultTitle(page.getName());
        if (items != null) {
            adapter.setItems(items);
        }
        albumList.setAdapter(adapter);
        albumList.setOnItemClickListener(new AlbumItemClickListener(this, items));
        ViewUtils.setEmptyViewMessageRes(albumList,
                StringResources.no_photo_loaded, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void doRefresh() {
        loadAlbums(page, true);
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        ((Activity) context).runOnUiThread(new AlbumLoadFailRunnable(this));
    }

    @Override
    public void onSuccess(ServiceRequest request, Object data) {
        // Only the albums service result is handled, and loadTask is cleared so the next
        // loadAlbums has no request to cancel.
        if (request instanceof PageAlbumsService) {
            loadTask = null;
            ((Activity) context).runOnUiThread(new AlbumSetupRunnable(this, data));
        }
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        this.setOrientation(VERTICAL);
        inflater.inflate(Layout2.unify_title_bar, this);
        albumList = new ListView(context);
        LayoutParams listParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        albumList.setLayoutParams(listParams);
        albumList
                .setCacheColorHint(getResources().getColor(android.R.color.transparent));
        albumList.setDrawSelectorOnTop(false);
        albumList.setDivider(getResources().getDrawable(Colors.lightGray));
        albumList.setDividerHeight(AccuracyMath.dpToPx(1, context));
        this.addView(albumList);
        inflater.inflate(Layout2.loading, this);
        setupTitlebar(this);
        albumList.setEmptyView(findViewById(ViewIds.empty_view));
        albumList.setOnScrollListener(scrollListener);
        // pages must hold at least one entry, since get(0) throws on an empty list; the chosen
        // page also supplies the adapter's default title in setupView.
        List<Page> pages = AppStateManager.getInstance().getAllPages();
        page = pages.get(0);
        loadAlbums(page, false);
    }

    private void loadAlbums(Page page, boolean refresh) {
        ViewUtils.setEmptyViewMessageRes(albumList,
                StringResources.loading_content, true);
        // Any request still held is cancelled before a new one is created, so loadTask only ever
        // tracks the newest request.
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = ServiceFactory.getInstance().createPageAlbumsService();
        loadTask.setPageId(page.getId());
        // A refresh (true) forces a fetch and turns the cache off; the first load (false) allows
        // cached data.
        loadTask.setForceRefresh(refresh);
        loadTask.setUseCache(!refresh);
        ((BaseHttpService) loadTask).setCallback(this);
        loadTask.start();
        if (titleBar != null) {
            titleBar.showLoading();
        }
    }
}
