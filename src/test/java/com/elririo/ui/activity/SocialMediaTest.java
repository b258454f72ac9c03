package com.elririo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.VideoView;

import com.elririo.model.Post;
import com.elririo.model.PostFeed;
import com.elririo.model.PostGroup;
import com.elririo.services.AccountCreateRequest;
import com.elririo.services.CacheManager;
import com.elririo.services.InteractivityMode;
import com.elririo.services.LoginRequest;
import com.elririo.services.NewsInteractionService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.AppServer;

/**
 * The news feed and its interactions against the app server's replacement, signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialMediaTest {

    private AppServer server;

    static class Outcome implements ServiceCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Object result;
        volatile Exception error;

        @Override
        public void onSuccess(ServiceRequest request, Object data) {
            result = data;
            done.countDown();
        }

        @Override
        public void onFailure(ServiceRequest request, Exception e) {
            error = e;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        CacheManager.getInstance().clear();
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = AppServer.start(8765);
            } catch (java.net.BindException e) {
                if (attempt == 600) throw e;
                Thread.sleep(100);
            }
        }
        ok(ServiceFactory.getInstance().createAppInfoRequest());
        AccountCreateRequest create = ServiceFactory.getInstance().createAccountCreateRequest();
        create.setUsername("fan@example.com");
        create.setPassword("secret1");
        ok(create);
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid("fan@example.com");
        login.setPassword("secret1");
        ok(login);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static Outcome run(ServiceRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.setCallback(outcome);
        request.start();
        assertTrue("no reply", outcome.done.await(20, TimeUnit.SECONDS));
        return outcome;
    }

    private static Object ok(ServiceRequest request) throws InterruptedException {
        Outcome outcome = run(request);
        if (outcome.error != null) throw new AssertionError("request failed", outcome.error);
        return outcome.result;
    }

    private static List<Post> feed() throws InterruptedException {
        PostFeed feed = (PostFeed) ok(ServiceFactory.getInstance().createNewsService());
        List<Post> posts = new ArrayList<Post>();
        for (PostGroup group : feed.getPostGroups()) posts.addAll(group.getPosts());
        return posts;
    }

    private static Post post(List<Post> posts, String id) {
        for (Post p : posts) if (id.equals(p.getId())) return p;
        throw new AssertionError("no post " + id);
    }

    private static NewsInteractionService interaction(Post post, InteractivityMode mode, String message) {
        NewsInteractionService request = ServiceFactory.getInstance().createNewsInteractionService();
        request.setPost(post);
        request.setMode(mode);
        request.setMessage(message);
        return request;
    }

    @Test
    public void theNewsFeedShowsTheSeededPostsAndALikeIsCountedOnTheServer() throws Exception {
        Post post = post(feed(), "101_601");
        assertEquals("New single-origin beans from Ethiopia this week.", post.getMessage());
        int likes = post.getLikesCount();

        Post liked = (Post) ok(interaction(post, InteractivityMode.LIKE, null));
        assertEquals(likes + 1, liked.getLikesCount());
        CacheManager.getInstance().clear();
        assertEquals(likes + 1, post(feed(), "101_601").getLikesCount());
    }

    @Test
    public void aCommentIsCountedAndAnEmptyOneCannotBePosted() throws Exception {
        Post post = post(feed(), "101_601");
        Post commented = (Post) ok(interaction(post, InteractivityMode.COMMENT, "Lovely"));
        assertEquals(post.getCommentsCount() + 1, commented.getCommentsCount());

        Intent intent = new Intent().putExtra("postMode", 0);
        PostCommentActivity screen = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        Button postButton = (Button) screen.findViewById(ViewIds.post);
        EditText text = (EditText) screen.findViewById(ViewIds.comment_content);
        assertFalse(postButton.isEnabled());
        text.setText("   ");
        assertFalse(postButton.isEnabled());
        text.setText("Lovely");
        assertTrue(postButton.isEnabled());
    }

    @Test
    public void aVideoOpensThePlayerWithItsSource() throws Exception {
        Intent intent = new Intent().putExtra("objectID", "801").putExtra("fb_video", true).putExtra("title", "Trailer");
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        String source = null;
        for (int i = 0; i < 200 && source == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            source = Shadows.shadowOf(player.videoView).getVideoURIString();
        }
        assertNotNull("no source set", source);
        assertTrue(source, source.endsWith("/media/video-801.mp4"));
    }

    @Test
    public void anEventsDetailsAreLoadedFromTheServer() throws Exception {
        Intent intent = new Intent().putExtra("eventID", "501");
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
        android.widget.TextView title = (android.widget.TextView) details.findViewById(ViewIds.title);
        for (int i = 0; i < 200 && (title == null || title.getText().length() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            title = (android.widget.TextView) details.findViewById(ViewIds.title);
        }
        assertNotNull(title);
        assertEquals("Friday night concert", title.getText().toString());
    }

    @Test
    public void anAlbumsPhotosFillTheGallery() throws Exception {
        Intent intent = new Intent().putExtra("albumID", "701").putExtra("albumName", "The cafe");
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && gallery.mediaList == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertNotNull("no photos", gallery.mediaList);
        assertEquals(2, gallery.mediaList.size());
    }

    @Test
    public void aPhotoTakenOverTheOverlayIsSavedAsPng() throws Exception {
        java.io.File out = java.io.File.createTempFile("photo", ".png");
        out.delete();
        Intent intent = new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(out));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        camera.findViewById(ViewIds.take_photo).performClick();
        for (int i = 0; i < 200 && !camera.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue("not finished", camera.isFinishing());
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(out)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }
}
