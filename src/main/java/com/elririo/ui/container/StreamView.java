/*
 * List view that shows a news stream and receives results of news and post-interaction requests. A
 * news result replaces the feed and refills a StreamAdapter; an interaction result swaps the
 * changed post into the feed and updates its visible rows; failures become a toast or an
 * empty-view network message. setCallingActivity must be called before any result arrives, since
 * the activity is used to post UI work and build adapters. On refresh it reports the posts on
 * screen to TrackingManager.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import com.elririo.model.Post;
import com.elririo.model.PostFeed;
import com.elririo.model.PostGroup;
import com.elririo.services.InteractivityMode;
import com.elririo.services.NewsInteractionService;
import com.elririo.services.NewsService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.PostView;
import com.elririo.ui.view.ViewType;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;

import java.util.ArrayList;
import java.util.List;

public class StreamView extends AutoRefreshListView implements ResultListener {

    private ViewType viewType = ViewType.kLargeView;
    private PostFeed stream;
    /**
     * Set by setCallingActivity and read by the runnables in this package.
     */
    Activity activity;

    public StreamView(Context context) {
        super(context);
    }

    private void loadStream(Object data) {
        // The field is replaced even when the data is null or empty; in that case the no-news
        // message shows and the adapter keeps its old data.
        this.stream = (PostFeed) data;
        if (data == null || stream.getPostGroups() == null
                || stream.getPostGroups().size() <= 0) {
            ViewUtils.setEmptyViewMessageRes(this, StringResources.no_news,
                    false);
        } else {
            // Normally already set by setCallingActivity; created here only if missing.
            if (getAdapter() == null) {
                setAdapter(new StreamAdapter(activity));
            }
            ((BaseListAdapter)getAdapter()).setData(data);
            activity.runOnUiThread(new NotifyDataChangedRunnable(this));
        }
    }

    @Override
    protected void onRefresh() {
        ListAdapter adapter = getAdapter();
        // No rows means nothing to track. Visible positions include headers, which getItem returns
        // as PostGroup and the instanceof check drops.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        ArrayList<Post> postViews = new ArrayList<Post>();
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        if (getAdapter() != null) {
            for (int i = first; i <= last; i++) {
                Object object = getAdapter().getItem(i);
                if (object != null && object instanceof Post) {
                    postViews.add((Post) object);
                }
            }

            if (postViews.size() > 0) {
                TrackingManager.trackPostsViewed(postViews);
            }
        }
    }
    
    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        // Interaction failures toast and news failures show the network error; failures of other
        // request types are ignored.
        if (request instanceof NewsInteractionService) {
            activity.runOnUiThread(new InteractionErrorRunnable(this,request,error));
        } else if (request instanceof NewsService) {
            activity.runOnUiThread(new NetworkErrorRunnable(this));
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object obj) {
    	// In each group the first post whose id matches the request's post is replaced at the same
    	// index by the returned post, so list order is unchanged.
    	if (request instanceof NewsInteractionService) {
    		NewsInteractionService requestService = (NewsInteractionService) request;
    		Post result = (Post) obj;
    		final Post target = requestService.getPost();
    		// Only SHARE mode is recorded as a user action here.
    		if (requestService.getMode() == InteractivityMode.SHARE) {
                TrackingManager.trackUserAction(target, UserAction.FBShare);
    		}
    		for (PostGroup group : stream.getPostGroups()) {
                for (Post post : group.getPosts()) {
                    if (post.getId().equals(target.getId())) {
                    	List<Post> posts = group.getPosts();
                    	int index = posts.indexOf(post);
                        posts.remove(post);
                        posts.add(index, result);
                        break;
                    }
                }
            }
            // Each visible row holding the target id gets an InteractionResultRunnable; getChildAt
            // counts from the first visible row, so i - first converts an adapter position to a
            // child index.
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
                Object object = getAdapter().getItem(i);
                if (object instanceof Post
                        && target.getId().equals(
                                ((Post) object).getId())) {
                    final View view = getChildAt(i - first);
                    if (view instanceof PostView) {
                        activity.runOnUiThread(new InteractionResultRunnable(this,requestService,view,result));
                    }
                }
            }
    	} else if (request instanceof NewsService) {
    	    // A news result reloads the whole feed through loadStream.
    	    loadStream(obj);
    	}
    }

    @Override
    public void onResult(ServiceRequest request, Object result) {
        // Only news results are forwarded to onSuccess; other request types are ignored here.
        if (request instanceof NewsService) {
            onSuccess(request, result);
        }
    }

    public ViewType getViewType() {
        return viewType;
    }

    /**
     * Installs a fresh StreamAdapter on every call, replacing any earlier adapter and its data.
     */
    public void setCallingActivity(Activity activity) {
        this.activity = activity;
        setAdapter(new StreamAdapter(this.activity));
    }

    public void setStream(Object data) {
        // Only a PostFeed is stored; anything else, including null, leaves the current stream. The
        // adapter is not touched.
        if (data instanceof PostFeed) {
            this.stream = (PostFeed) data;
        }
    }

    public void setViewType(ViewType type) {
        this.viewType = type;
    }
}
