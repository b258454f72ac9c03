/*
 * Drives the app's social and media screens end to end under Robolectric against a local app
 * server started signed in for each test and stopped afterwards. Helpers sign in on the social
 * screen, wait for tabs and list rows to fill, find posts by id in the news list, and read like or
 * comment counts back from the server with the cache cleared. Screens that an activity would start
 * are read from the shadow's started intents and built by hand with Robolectric. Results are
 * passed back by hand the same way. Each test then checks that visible counts, players, details,
 * the gallery or saved files match what the server holds.
 */
package com.elririo.ui.activity;

import static com.elririo.testing.ViewSearch.find;
import static com.elririo.testing.ViewSearch.withText;
import static com.elririo.testing.TestServer.call;
import static com.elririo.testing.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.model.Album;
import com.elririo.model.Event;
import com.elririo.model.ModelFactory;
import com.elririo.model.Post;
import com.elririo.model.PostFeed;
import com.elririo.model.PostGroup;
import com.elririo.model.Video;
import com.elririo.model.store.StoreItem;
import com.elririo.services.CacheManager;
import com.elririo.services.ServiceFactory;
import com.elririo.testing.TestServer;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.StreamView;
import com.elririo.ui.view.AlbumListView;
import com.elririo.ui.view.EventListView;
import com.elririo.ui.view.VideoListView;
import com.elririo.utils.MusicPlayer;
import com.elririo.utils.StorageUtils;
import com.elririo.utils.settings.AlertControllerType;
import com.facebook.AccessToken;
import com.facebook.Session;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.AppServer;

/**
 * Social and media, signed in against the app server's replacement: the social tab's news
 * with like and comment, its events, albums and videos, and a photo taken over a chosen overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialMediaTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so likes and comments made by one test do not change the
        // counts another test reads.
        server = TestServer.startSignedIn();
    }

    @After
    public void tearDown() {
        // Session's login and active session are static, so both are cleared here or the next test
        // would start already signed in.
        Session.setTestLogin(null);
        Session.setActiveSession(null);
        // The null check covers a setUp that threw before the server was assigned.
        if (server != null) server.stop();
    }

    private static List<Post> feed() throws Exception {
        // The news service is run through TestServer.call and its result is cast to PostFeed; the
        // posts are then flattened in group order, then post order within each group.
        PostFeed feed = (PostFeed) call(ServiceFactory.getInstance().createNewsService());
        List<Post> posts = new ArrayList<Post>();
        for (PostGroup group : feed.getPostGroups()) posts.addAll(group.getPosts());
        return posts;
    }

    private static Post post(List<Post> posts, String id) {
        // The first post with a matching id wins; a missing id fails the test with a message
        // instead of a later NullPointerException.
        for (Post p : posts) if (id.equals(p.getId())) return p;
        throw new AssertionError("no post " + id);
    }

    /** Opens the social tab as the tab bar does and signs in to the Facebook stand-in there. */
    private static SocialActivity openSocial() throws Exception {
        // The token expires one hour (3600000 ms) after now and carries the publish_actions
        // permission.
        Session.setTestLogin(AccessToken.createFromExistingAccessToken("fb-token", new Date(System.currentTimeMillis() + 3600000L),
                null, null, Arrays.asList("publish_actions")));
        SocialActivity social = Robolectric.buildActivity(SocialActivity.class,
                new Intent().putExtra("tab", 7).putExtra("social_network_type", "facebook")).setup().get();
        // The login button appears asynchronously, so clicking before this wait would hit a null
        // view.
        until(() -> social.findViewById(ViewIds.login) != null);
        social.findViewById(ViewIds.login).performClick();
        // Waiting for at least one tab child matters because openSection finds tabs by walking
        // these children.
        until(() -> social.findViewById(ViewIds.tab_layout) != null
                && ((ViewGroup) social.findViewById(ViewIds.tab_layout)).getChildCount() > 0);
        return social;
    }

    /** Taps the section's tab and returns the section's list once it holds rows. */
    private static ListView openSection(SocialActivity social, AlertControllerType section, Class<? extends View> page) throws Exception {
        ViewGroup tabs = (ViewGroup) social.findViewById(ViewIds.tab_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Tabs are matched by identity of their tag with the enum constant, and every matching
            // tab is clicked, not just the first.
            if (tabs.getChildAt(i).getTag() == section) tabs.getChildAt(i).performClick();
        }
        // Each check searches again from the decor view, so views created after the tab click are
        // found; the wait ends only when the section's list shows at least one row.
        until(() -> find(social.getWindow().getDecorView(), page) != null
                && find(find(social.getWindow().getDecorView(), page), ListView.class) != null
                && find(find(social.getWindow().getDecorView(), page), ListView.class).getChildCount() > 0);
        return find(find(social.getWindow().getDecorView(), page), ListView.class);
    }

    /** Opens the social tab's news and waits for its rows. */
    private static StreamView openNews() throws Exception {
        SocialActivity social = openSocial();
        // firstPost returns null until a post row is on screen, so this waits for the first page
        // of news to bind.
        until(() -> find(social.getWindow().getDecorView(), StreamView.class) != null
                && firstPost(find(social.getWindow().getDecorView(), StreamView.class)) != null);
        return find(social.getWindow().getDecorView(), StreamView.class);
    }

    /** Taps the first row that holds an item of the type and returns the screen it starts. */
    private static Intent tapFirst(ListView list, Class<?> type) {
        // Adapter positions are scanned, and the child view is found by subtracting the first
        // visible position; for example, position 5 with first visible 3 clicks child 2.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                // The started screen is read from the shadow of the list's activity; it is null if
                // the click started nothing.
                return shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first post row shown. */
    private static Post firstPost(StreamView news) {
        // Only rows on screen are checked; child i maps to adapter position firstVisiblePosition +
        // i, and rows that hold other items are skipped.
        for (int i = 0; i < news.getChildCount(); i++) {
            Object item = news.getAdapter().getItem(news.getFirstVisiblePosition() + i);
            if (item instanceof Post) return (Post) item;
        }
        return null;
    }

    /** The posts the news list holds. */
    private static List<Post> shown(StreamView news) {
        List<Post> posts = new ArrayList<Post>();
        // Unlike firstPost, this scans every adapter item, including rows not on screen.
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            if (news.getAdapter().getItem(i) instanceof Post) posts.add((Post) news.getAdapter().getItem(i));
        }
        return posts;
    }

    /** The row that shows the post. */
    private static View row(StreamView news, String id) {
        // Returns null when the post is not on screen, which the music test's wait relies on.
        for (int i = 0; i < news.getChildCount(); i++) {
            Object item = news.getAdapter().getItem(news.getFirstVisiblePosition() + i);
            if (item instanceof Post && id.equals(((Post) item).getId())) return news.getChildAt(i);
        }
        return null;
    }

    /** The post's like or comment count as the server has it now. */
    private static int serverCount(String id, boolean comments) throws Exception {
        // Clearing the cache makes feed() fetch again from the server, so a like made through the
        // UI shows up; for example, 3 likes before the click become 4 here.
        CacheManager.getInstance().clear();
        Post post = post(feed(), id);
        return comments ? post.getCommentCount() : post.getLikeCount();
    }

    @Test
    public void theNewsTabShowsTheSeededPostsAndALikeThereIsCountedOnTheServer() throws Exception {
        StreamView news = openNews();
        String id = firstPost(news).getId();
        int likes = serverCount(id, false);
        // Post 101_601 is one of the seeded posts, so its text is checked in the full adapter
        // list, not only on screen.
        assertEquals("New single-origin beans from Ethiopia this week.", post(shown(news), "101_601").getMessage());
        View row = row(news, id);
        // The footer shows the server's count, a space, then the news_likes string.
        assertEquals(likes + " " + news.getContext().getString(StringResources.news_likes),
                ((TextView) row.findViewById(ViewIds.post_footer_like)).getText().toString());

        row.findViewById(ViewIds.like_action).performClick();
        // The row is looked up again on each check because the list may rebind its rows; the like
        // button turning unclickable marks the like as done before the server is asked.
        until(() -> !row(news, id).findViewById(ViewIds.like_action).isClickable());
        assertEquals(likes + 1, serverCount(id, false));
    }

    @Test
    public void aCommentTypedOnAPostIsCountedAndAnEmptyOneCannotBePosted() throws Exception {
        StreamView news = openNews();
        String id = firstPost(news).getId();
        int comments = serverCount(id, true);
        SocialActivity social = (SocialActivity) news.getContext();
        row(news, id).findViewById(ViewIds.post_footer_comment).performClick();
        // The comment screen is started for a result, so its intent is taken from the for-result
        // queue and the screen is built by hand.
        Intent toComment = shadowOf(social).getNextStartedActivityForResult().intent;

        PostCommentActivity screen = Robolectric.buildActivity(PostCommentActivity.class, toComment).setup().get();
        Button postButton = (Button) screen.findViewById(ViewIds.post);
        EditText text = (EditText) screen.findViewById(ViewIds.comment_content);
        // The post button stays off both for empty text and for text that is only spaces.
        assertFalse(postButton.isEnabled());
        text.setText("   ");
        assertFalse(postButton.isEnabled());
        text.setText("Lovely");
        postButton.performClick();
        assertTrue(screen.isFinishing());
        // The comment screen's result is handed back to the social activity as the system would,
        // which starts the comment upload.
        shadowOf(social).receiveResult(toComment, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // The success toast marks the upload as done, after which the server count should be one
        // higher.
        until(() -> news.getContext().getString(StringResources.comment_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(comments + 1, serverCount(id, true));
    }

    @Test
    public void aMusicPostPlaysItsSongAndTheNotificationOffersToStopIt() throws Exception {
        StreamView news = openNews();
        String song = post(shown(news), "101_605").getMedia().get(0).getSourceUrl();
        // ShadowMediaPlayer only prepares sources it has info for; this gives the song a 180000 ms
        // (three minute) duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(180000, 0));
        until(() -> row(news, "101_605") != null);
        row(news, "101_605").findViewById(ViewIds.post_music_player).performClick();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Playback posts exactly one notification; the wait ends once it is there.
        until(() -> shadowOf(notifications).size() == 1);
        assertTrue(MusicPlayer.getInstance().isPlaying(song));

        // The notification's pending intent holds the intent that opens the music controls, which
        // is then built as an activity.
        Intent toControls = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MusicNotificationDisplay controls = Robolectric.buildActivity(MusicNotificationDisplay.class, toControls).setup().get();
        // The first Button in the controls' view tree is taken to be the stop button, and its
        // label confirms it.
        Button stop = find(controls.getWindow().getDecorView(), Button.class);
        assertEquals(controls.getString(StringResources.stop_music), stop.getText().toString());
        stop.performClick();
        assertFalse(MusicPlayer.getInstance().isPlaying(song));
        // Stopping the song also removes its notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aVideoInTheVideosTabOpensThePlayerWithItsSource() throws Exception {
        SocialActivity social = openSocial();
        Intent toPlayer = tapFirst(openSection(social, AlertControllerType.VideoList, VideoListView.class), Video.class);
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, toPlayer).setup().get();
        // The player sets its video URI asynchronously, so the source is read only once it is set.
        until(() -> shadowOf(player.videoView).getVideoURIString() != null);
        String source = shadowOf(player.videoView).getVideoURIString();
        // The path is built from the objectID extra; an objectID of 42 must give a source ending
        // in /media/video-42.mp4.
        assertTrue(source, source.endsWith("/media/video-" + toPlayer.getStringExtra("objectID") + ".mp4"));
        // The audio cover stays hidden over a video.
        assertFalse(player.audioImage.isShown());
        // The server has the file, as a video.
        java.net.URLConnection file = new java.net.URL(source).openConnection();
        // This opens a real connection to the local server, so the content type and length come
        // from the served file.
        assertEquals("video/mp4", file.getContentType());
        assertTrue(file.getContentLength() > 0);
    }

    @Test
    public void theNewsAndEventsTabsShowTheirPostsAndEvents() throws Exception {
        // This token has no expiry date and no permissions.
        Session.setTestLogin(AccessToken.createFromExistingAccessToken("fb-token", null, null, null, null));
        List<Class<? extends SocialActivity>> tabs = Arrays.asList(NewsActivity.class, EventsActivity.class);
        String[] seeded = {"This week's playlist at the counter: a warm-up set.", "Latte art evening"};
        for (int i = 0; i < tabs.size(); i++) {
            // Each activity is a SocialActivity subclass opened without extras and signed in
            // through its own login button.
            SocialActivity tab = Robolectric.buildActivity(tabs.get(i)).setup().get();
            until(() -> tab.findViewById(ViewIds.login) != null);
            tab.findViewById(ViewIds.login).performClick();
            // Copied into a local so the lambda below can capture it.
            String text = seeded[i];
            // The seeded text must both exist in the view tree and be visible, not only bound.
            until(() -> withText(tab.getWindow().getDecorView(), text) != null && withText(tab.getWindow().getDecorView(), text).isShown());
            assertFalse("a spinner stays over the list", spinnerShown(tab.getWindow().getDecorView()));
        }
    }

    /** Whether a loading placeholder's spinner shows anywhere in the view. */
    private static boolean spinnerShown(View view) {
        // isShown is true only when the view and all its ancestors are visible; the search goes
        // depth first through every child group.
        if (view.getId() == ViewIds.empty_spinner && view.isShown()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (spinnerShown(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void anEventInTheEventsTabOpensItsDetails() throws Exception {
        SocialActivity social = openSocial();
        Intent toDetails = tapFirst(openSection(social, AlertControllerType.Events, EventListView.class), Event.class);
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, toDetails).setup().get();
        // The title is looked up inside the event_detail container, since a bare title id could
        // match another view.
        TextView title = (TextView) details.findViewById(ViewIds.event_detail).findViewById(ViewIds.title);
        until(() -> title.getText().length() > 0);
        // The expected name comes from the Event serialized into the event extra by the list's
        // click.
        assertEquals(((Event) toDetails.getSerializableExtra("event")).getName(), title.getText().toString());
    }

    @Test
    public void anAlbumInTheAlbumsTabFillsTheGalleryAndAPhotoOpensThePlayerUntilBack() throws Exception {
        SocialActivity social = openSocial();
        Intent toGallery = tapFirst(openSection(social, AlertControllerType.AlbumList, AlbumListView.class), Album.class);
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, toGallery).setup().get();
        // The gallery loads its media asynchronously, so mediaList stays null until the load ends.
        until(() -> gallery.mediaList != null);
        // A missing albumSize extra gives -1, which can never equal a list size.
        assertEquals(toGallery.getIntExtra("albumSize", -1), gallery.mediaList.size());

        GridView grid = (GridView) gallery.findViewById(ViewIds.photo_gallery);
        // The grid shows one cell per media item once all are bound.
        until(() -> grid.getChildCount() == gallery.mediaList.size());
        // Clicking the second cell (position 1) switches to the player at that photo.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(PhotoGalleryActivity.PhotoMode.PLAYER, gallery.photoMode);
        assertEquals(1, gallery.currentIndex);

        // Back shrinks the photo into its cell; then the player's black cover is off the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The main looper is run forward a second before and after back, so delayed work around
        // the transition has run before the mode and the cover are checked.
        gallery.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PhotoGalleryActivity.PhotoMode.GALLERY, gallery.photoMode);
        assertFalse(gallery.blackBackground.isAttachedToWindow());

        // A later batch of photos counts its own loads and takes the grid's place.
        gallery.mediaList = gallery.mediaList.subList(0, 1);
        // Replacing the list with its first item and calling updateGridData must shrink the grid
        // to that single cell.
        gallery.updateGridData();
        until(() -> grid.getChildCount() == 1);
    }

    @Test
    public void aChosenOverlayOpensTheCameraAndThePhotoIsSavedAsPng() throws Exception {
        // A mounted external storage state is needed for the picture folder used below; the camera
        // feature lets the camera screen start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        String overlay = "http://localhost:" + TestServer.PORT + "/images/overlay-pose.png";
        // The store item has one child whose url and name are both the overlay image on the local
        // server.
        StoreItem item = ModelFactory.getInstance().createStoreItem(new JSONObject().put("id", "901").put("store_id", "101")
                .put("children", new JSONArray().put(new JSONObject().put("url", overlay).put("name", overlay))));
        SlapshotOverlayChooserActivity chooser = Robolectric.buildActivity(SlapshotOverlayChooserActivity.class,
                new Intent().putExtra("item", item)).setup().get();
        GridView overlays = (GridView) chooser.findViewById(ViewIds.overlay_container);
        // Clicking position 0 with no view chooses the only overlay.
        overlays.performItemClick(null, 0, 0);
        until(() -> shadowOf(chooser).peekNextStartedActivityForResult() != null);
        Intent toSaving = shadowOf(chooser).getNextStartedActivityForResult().intent;

        PhotoSavingActivity saving = Robolectric.buildActivity(PhotoSavingActivity.class, toSaving).setup().get();
        // The saving screen starts the camera for a result as part of its setup.
        Intent toCamera = shadowOf(saving).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        camera.findViewById(ViewIds.take_photo).performClick();
        // Taking the photo finishes the camera asynchronously, so its result is read only after it
        // is finishing.
        until(camera::isFinishing);
        shadowOf(saving).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        saving.findViewById(ViewIds.save).performClick();

        // Only files named image_*.png count, so exactly one must be written by the single save.
        File[] saved = StorageUtils.getPictureFolder(false).listFiles((dir, name) -> name.startsWith("image_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // A short read would mean a file under four bytes.
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }
}
