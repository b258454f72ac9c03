/*
 * Flattens a PostFeed into list rows: each group with at least one post adds a header row followed
 * by one row per post, and null or empty groups add nothing. getCount, getItem, getItemViewType
 * and getView all walk the groups with the same arithmetic, so they must stay in step. Whether the
 * feed has a page picks the row views: small per-media views when it does, PostView2 large views
 * otherwise. Views that play music are registered with the shared MusicPlayer and remembered so
 * they can be unregistered when the feed becomes empty.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.model.Post;
import com.elririo.model.PostFeed;
import com.elririo.model.PostGroup;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.AlbumPostView;
import com.elririo.ui.view.EmptyPostView;
import com.elririo.ui.view.LinkPostView;
import com.elririo.ui.view.MusicPostView;
import com.elririo.ui.view.PostView;
import com.elririo.ui.view.PostView2;
import com.elririo.ui.view.VideoPostView;
import com.elririo.ui.view.ViewType;
import com.elririo.utils.MusicCallback;
import com.elririo.utils.MusicPlayer;
import com.elririo.utils.TextHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StreamAdapter extends BaseListAdapter {

    /**
     * Views registered as MusicPlayer callbacks and unregistered by clearViews; being a set, a
     * recycled view added again is kept once.
     */
    private Set<View> pendingViews = new HashSet<View>();
    /**
     * Typed copy of the data passed to setData; getCount returns 0 while it is null, and the other
     * row methods read its groups.
     */
    private PostFeed stream;

    public StreamAdapter(Context context) {
        super(context);
    }

    // View types: 0 is a section header, 1-3 are large posts, 4-8 are small posts by media type
    private int getPostViewType(Post post) {
        // Example: with a page set, a music post is 8 and a photo post 6; without a page, a post
        // on a page is 3 even if it has music, one with music is 2, and any other is 1.
        int postType = 1;
        if (stream.getPage() != null) {
            switch (post.getMediaType()) {
                case kMediaLink:
                    postType = 5;
                    break;
                case kMediaPhoto:
                    postType = 6;
                    break;
                case kMediaMusic:
                    postType = 8;
                    break;
                case kMediaSWF:
                case kMediaVideo:
                    postType = 7;
                    break;
                default:
                    // Covers kMediaOther and any media type not listed above.
                    postType = 4;
                    break;
            }
        } else if (post.isOnPage()) {
            postType = 3; 
        } else if (post.hasMusic()) {
            postType = 2;
        }
        return postType;
    }

    /**
     * Unregisters every remembered view from MusicPlayer before forgetting them; the cast relies
     * on each stored view implementing MusicCallback.
     */
    private void clearViews() {
        for (View view : pendingViews) {
            MusicPlayer.getInstance().removeCallback((MusicCallback) view);
        }
        pendingViews.clear();
    }

    @Override
    protected View getHeaderView(Object data, View view, ViewGroup viewGroup) {
        // A recycled view is reused only if it is a TextView; otherwise section_bar is inflated.
        // Upper-casing with the English locale keeps the header text the same on every device
        // locale.
        TextView sectionView = null;
        if (view instanceof TextView) {
            sectionView = (TextView) view;
        }
        if (sectionView == null) {
            sectionView = (TextView) inflater.inflate(Layout2.section_bar, null);
        }

        TextView sectionHeaderTextView = (TextView) sectionView.findViewById(ViewIds.section_header_text);
        if (data != null) {
            String title = ((PostGroup)data).getTitle();
            if (TextHelper.isNotBlank(title)) {
                sectionHeaderTextView.setText(title.toUpperCase(Locale.ENGLISH));
            }
        }

        return sectionView;
    }

    @Override
    public void setData(Object obj) {
        // The data must be a PostFeed for the cast to succeed. When the new feed yields zero rows,
        // every music view is unregistered.
        this.data = obj;
        stream = (PostFeed) this.data;
        if (getCount() == 0) {
            clearViews();
        }
    }

    @Override
    protected View getItemView(Object post, View view, ViewGroup viewGroup) {

        // The view family depends only on whether the feed has a page, matching getPostViewType:
        // small views with a page, PostView2 otherwise.
        ViewType viewType = ViewType.kLargeView;
        if (stream.getPage() != null) {
            viewType = ViewType.kSmallView;
        }
        View postView = null;
        if (viewType == ViewType.kSmallView) {
            // ListView only passes convert views of the same view type, and small types follow
            // media type, so a recycled PostView already has the right class and is just rebound.
            if (view != null && view instanceof PostView) {
                postView = view;
                ((PostView)postView).setPost((Post) post);
                ((PostView)postView).bind();
            } else {
                switch (((Post) post).getMediaType()) {
                    case kMediaLink:
                        postView = new LinkPostView(context, (Post) post);
                        break;
                    case kMediaPhoto:
                        postView = new AlbumPostView(context, (Post) post);
                        break;
                    case kMediaVideo:
                    case kMediaSWF:
                        postView = new VideoPostView(context, (Post) post);
                        break;
                    case kMediaMusic:
                        postView = new MusicPostView(context, (Post) post);
                        // Music views listen to the shared player and are remembered so clearViews
                        // can unregister them.
                        pendingViews.add((MusicPostView) postView);
                        MusicPlayer.getInstance().addCallback((MusicPostView) postView);
                        break;
                    default:
                        postView = new EmptyPostView(context, (Post) post);
                        break;
                }
            }
        } else {
            // Without a page this is 1, 2 or 3; only type 2, a music post not on a page, is
            // registered with the player.
            int postViewType = getPostViewType((Post) post);
            if (view != null && view instanceof PostView2) {
                postView = view;
                ((PostView2)postView).setPost((Post) post);
                ((PostView2)postView).populateViews(viewType);
            } else {
                postView = new PostView2(context, (Post)post, viewType);
            }
            // The registration happens for new and recycled views alike, so a reused view is
            // registered again.
            if (postViewType == 2) {
                pendingViews.add(postView);
                MusicPlayer.getInstance().addCallback((PostView2) postView);
            } 
        }

        return postView;
    }

    @Override
    public int getCount() {
        // Example: groups with 3, 0 and 2 posts give (3+1) + 0 + (2+1) = 7 rows.
        int count = 0;
        if (stream != null) {
            List<PostGroup> postGroups = stream.getPostGroups();
            if (postGroups != null && postGroups.size() != 0) {
                for (PostGroup postGroup : postGroups) {
                    List<Post> posts = postGroup.getPosts();
                    if (posts != null && posts.size() > 0) {
                        count += posts.size() + 1;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Subtracts each group's row span until the position falls inside one. Example with groups
        // of 3 and 2 posts: position 0 is group A, 2 is A's second post, 4 is group B's header, 6
        // is B's second post, and 7 or beyond returns null.
        Object item = null;
        List<PostGroup> postGroups = stream.getPostGroups();
        for (PostGroup group : postGroups) {
            if (group.getPosts() == null || group.getPosts().isEmpty()) continue;
            if (position == 0) {
                item = group;
                break;
            }
            List<Post> posts = group.getPosts();
            // Holds the offset within this group, where 0 is the header, so the post index is
            // _position - 1.
            int _position = position;
            // Like getCount, empty or null groups are skipped above.
            position -= (posts.size() + 1);
            if (position < 0) {
                item = posts.get(_position - 1);
                break;
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Same walk as getItem; a position past the last row returns -1.
        int type = -1;
        List<PostGroup> postGroups = stream.getPostGroups();
        for (PostGroup group : postGroups) {
            if (group.getPosts() == null || group.getPosts().isEmpty()) continue;
            if (position == 0) {
                type = 0;
                break;
            }
            List<Post> posts = group.getPosts();
            int _position = position;
            position -= (posts.size() + 1);
            if (position < 0) {
                type = getPostViewType(posts.get(_position - 1));
                break;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Same walk again, giving header rows to getHeaderView and post rows to getItemView along
        // with the convert view; past the end it returns null.
        View v = null;
        List<PostGroup> postGroups = stream.getPostGroups();
        for (PostGroup group : postGroups) {
            List<Post> posts = group.getPosts();
            if (posts == null || posts.isEmpty()) continue;
            if (position == 0) {
                v = getHeaderView(group, view, parent);
                break;
            }
            int _position = position;
            position -= (posts.size() + 1);
            if (position < 0) {
                v = getItemView(posts.get(_position - 1), view, parent);
                break;
            }
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Nine types, 0 through 8: the header plus every value getPostViewType can return, so all
        // item types stay below this count.
        return 9;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows, type 0, cannot be clicked; every post row can. A position past the end
        // gives -1 and so counts as enabled.
        return getItemViewType(position) != 0 ? true : false ;
    }
}
