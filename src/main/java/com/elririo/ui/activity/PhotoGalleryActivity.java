/*
 * Shows a photo album as a grid and opens a full-screen, swipeable player on top of it, with
 * animated transitions between the two. The media come from intent extras, from an album photos
 * request, or from a store item request whose related items are turned into Media entries. Service
 * callbacks hand their UI work to runnables posted with runOnUiThread. The grid, the player and
 * the lookup helpers all share mediaList and currentIndex, so the grid cell and player page for
 * the current photo are found through that index. Transitions scale the player page out of or into
 * the selected grid cell, record their progress in animationState, and are completed by
 * runPlayerAnimation, which attaches or detaches the player and its background.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.AccountType;
import com.elririo.model.Media;
import com.elririo.model.MediaType;
import com.elririo.model.ModelFactory;
import com.elririo.model.UserInfo;
import com.elririo.model.store.StoreItem;
import com.elririo.services.AlbumPhotosRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.SwipeView;
import com.elririo.ui.view.BorderLoaderImageView;
import com.elririo.ui.view.IndexedImageCallback;
import com.elririo.ui.view.IndexedImageView;
import com.elririo.ui.view.PhotoGridView;
import com.elririo.ui.view.PhotoPlayerView;
import com.elririo.utils.ShareHandler;
import com.elririo.utils.ShareHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing a grid of album photos and a swipeable photo player.
 */
public class PhotoGalleryActivity extends BaseAlertActivity implements View.OnClickListener, ServiceCallback,
        IndexedImageCallback {

    /**
     * IN brings the player on screen and OUT takes it away; runPlayerAnimation and both animation
     * helpers branch on this.
     */
    static enum AnimationMode {
        IN, OUT
    }

    /**
     * Set to one of the in-progress values when a scale animation starts, and reset to DONE by
     * runPlayerAnimation; finishPendingAnimation reads it to complete a transition that was cut
     * short.
     */
    enum AnimationState {
        IN_IN_PROGRESS, OUT_IN_PROGRESS, DONE
    }

    /**
     * GALLERY while only the grid is shown, PLAYER once showPlayer has run; back handling,
     * rotation and onImageFailed branch on it.
     */
    enum PhotoMode {
        GALLERY, PLAYER
    }

    /*
     * Used for populating the grid
     */
    List<Media> mediaList;

    /**
     * Grid cell and player page for the current photo; the scale transitions use this pair to
     * animate between the two positions.
     */
    private BorderLoaderImageView selectedGridItem;
    private IndexedImageView selectedPhotoView;

    /**
     * Shows the album size once data is known, and a loading text before that when no album name
     * was passed.
     */
    TextView photoCountView;
    ImageView blackBackground;

    private PhotoGridView photoGrid;
    private FrameLayout contentContainer;
    private TextView galleryNameView;

    private PhotoPlayerView photoPlayer;
    private SwipeView swipeView;
    private AlbumPhotosRequest albumRequest;
    private StoreItemService storeRequest;
    /**
     * Extra album id, replaced by the passed media item's own album id when that item is present.
     */
    private String albumId;
    String albumName;
    private Media initialMedia;
    private String initialFbid;
    private StoreItem storeItem;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private int screenWidth;
    /**
     * Starts from the albumSize extra and is recomputed from mediaList by updateGridData, with 0
     * for a null list.
     */
    private int albumSize;

    View emptyView;

    /**
     * Starts as GALLERY; showPlayer sets PLAYER and showGallery sets it back.
     */
    PhotoMode photoMode = PhotoMode.GALLERY;
    public static enum PlayerControlBarState {
        VISIBLE, HIDDEN
    }

    /**
     * VISIBLE only after runPlayerAnimation(IN) shows the bar outside landscape; rotation to
     * landscape and showGallery reset it to HIDDEN.
     */
    public PlayerControlBarState controlBarState = PlayerControlBarState.HIDDEN;
    private AnimationState animationState = AnimationState.DONE;
    protected TitleBar titleBar;
    /**
     * Position in mediaList shared by the grid and the player; grid lookups use
     * mediaList.get(currentIndex), so it must stay inside the list.
     */
    int currentIndex = 0;
    protected View facebookButton;
    protected View twitterButton;
    protected View smsButton;
    protected View emailButton;
    protected View moreButton;
    protected ShareHandler shareController;

    /**
     * Returns the first index whose source id equals mediaID, compared null-safely, and -1 when
     * the list is null or empty.
     */
    private int findMediaIndex(List<Media> mediaList, String mediaID) {
        if ((mediaList != null) && mediaList.size() != 0) {
            for ( int i = 0; i < mediaList.size(); ++i ) {
                if (TextHelper.equalsNullSafe(mediaID, mediaList.get(i).getSourceId()))
                    return i;
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * Must run after setupViews, because it writes into photoCountView and emptyView. On an empty
     * or null list it hides the spinner and shows the no-photo message in the grid's empty view.
     */
    final void updateGridData(){
        photoGrid.setData(mediaList);
        albumSize = mediaList == null ? 0 : mediaList.size();
        String albumSizeStr = getString(StringResources.howmany_photos);
        photoCountView.setText(TextHelper.formatMessage(albumSizeStr, albumSize));   
        if (mediaList == null || mediaList.size() == 0) {
            emptyView.findViewById(ViewIds.empty_spinner).setVisibility(View.INVISIBLE);
            TextView emptyText = (TextView) emptyView.findViewById(ViewIds.empty_text);
            emptyText.setText(StringResources.no_photo_loaded);
        }
    }

    /**
     * Opens the player straight on a photo passed in: a passed Media's source id is used first,
     * and the fbid extra only when no Media was given.
     */
    final void selectInitialMedia(){
        if (initialMedia != null || TextHelper.isNotBlank(initialFbid)) {
            int selectIndex = findMediaIndex(mediaList, initialMedia != null ? initialMedia.getSourceId()
                    : initialFbid);
            // Only if the entry was found, select it
            if (selectIndex >= 0) {
                // currentIndex is set before showPlayer because showPlayer looks up the player
                // page by currentIndex, not by its position argument.
                currentIndex = selectIndex;
                photoGrid.setSelection(currentIndex);

                // Select only if the entry was found
                showPlayer(null, currentIndex, mediaList.size(), albumName);
                // The player was opened directly rather than from a tap, so the control bar is
                // toggled once here.
                photoPlayer.toggleControlBar();
            }
        }
    }  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, because Android only accepts
        // window features before content is added.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent so it can be the content view; the player and black background
        // are later added to and removed from this container.
        contentContainer = (FrameLayout) LayoutInflater.from(this).inflate(Layout2.photo_gallery, null, false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(contentContainer);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            albumId = extras.getString("albumID");
            albumSize = extras.getInt("albumSize", 0);
            albumName = extras.getString("albumName");
            // Extras may already hold the whole album list; in that case no service request is
            // made.
            mediaList = (List<Media>) extras.getSerializable("albumList");
            initialMedia =(Media) extras.getSerializable("media");
            initialFbid = extras.getString("fbid");
            storeItem =(StoreItem) extras.getSerializable("item");
            // A passed media item takes priority over the album id extra; its own album id is used
            // for loading.
            if (initialMedia != null)
                albumId = initialMedia.getAlbumId();
        }
        // Initialize the gridView
        photoGrid = (PhotoGridView) findViewById(ViewIds.photo_gallery);

        // Initialize views: gridview, album name, photo count, loading bar and
        // text
        setupViews();

        applyGridLayoutAnimation(photoGrid);

        // Only with no usable list: the album request wins over the store request, and a non-empty
        // passed list is shown as it is.
        if (albumId != null && (mediaList == null || mediaList.size() == 0)) {
            loadAlbum();

        }else
            if (storeItem != null && (mediaList == null || mediaList.size() == 0)) {
                loadStoreItem();        	
            } else {
                updateGridData();
            }


        // Portrait offset for the grid header; rotation to landscape resets it to 0 in
        // onConfigurationChanged.
        setHeaderTopMargin(true);

        // Initialize the TextViews(for animations and events)
        galleryNameView = (TextView) findViewById(ViewIds.gallery_name);
        photoCountView = (TextView) findViewById(ViewIds.gallery_photo_count);

        // Inflate the image player
        createPlayer();
        // Plain view that sits under the player; it is transparent while the scale-in runs and
        // turns black when runPlayerAnimation(IN) completes.
        blackBackground = new ImageView(this);

        // Set the orientation fullscren if in landscape
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Same full-screen rule as onConfigurationChanged, applied here for an activity that
            // starts in landscape.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // createPlayer ran above with albumName as passed; setupTitleBar may replace a blank name
        // with the photos string, which players built later by showPlayer or on rotation then use.
        setupTitleBar();

        // Gets storeItem as it is now; a store item later replaced in onSuccess is not handed to
        // this helper again.
        shareController = new ShareHelper(this, storeItem);
    }

    /**
     * Builds a fresh player and swipe view every time it is called. When both already exist, the
     * old swipe view's children are removed before the references are dropped.
     */
    private void createPlayer(){
        if (photoPlayer != null && swipeView != null) {
            swipeView.removeAllViews();
            photoPlayer = null;
            swipeView = null;
        }

        photoPlayer = (PhotoPlayerView) LayoutInflater.from(this).inflate(Layout2.photo_player, null, false);
        photoPlayer.setupCallingActivity(this);
        photoPlayer.bindViews();
        // Initialize the horizontal view
        swipeView = (SwipeView) photoPlayer.findViewById(ViewIds.selected_photo);

        // The player has its own title bar, separate from the activity's titleBar field; its home
        // button gets a back listener.
        TitleBar titleBar = new TitleBar(photoPlayer.findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle(albumName);
        titleBar.setHomeClickListener(new PhotoGalleryButtonBackListener(this));

    }

    /**
     * Removes child views of the swipe view, grid and player before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (swipeView != null) {
            swipeView.removeAllViews();
        }
        if (photoGrid != null) {

            photoGrid.removeAllViews();
        }
        if (photoPlayer != null) {

            photoPlayer.removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * The result comes back through onSuccess or onFailure of this activity; onStop cancels the
     * request if it is still pending.
     */
    private void loadAlbum(){
        albumRequest = ServiceFactory.getInstance().createAlbumPhotosRequest();
        albumRequest.setAlbumId(albumId);
        // Lets the service answer from cache, as set here, instead of failing outright when the
        // network call does not succeed.
        albumRequest.setFallbackToCache(true);
        ((BaseHttpService) albumRequest).setCallback(this);
        albumRequest.start();
    }

    /**
     * Same flow as loadAlbum; a result replaces storeItem, and its related items fill the grid.
     */
    private void loadStoreItem(){
        storeRequest = ServiceFactory.getInstance().createStoreItemService();
        // The store service is keyed by the item's product id and its store id as page id.
        storeRequest.setProductId(storeItem.getProductId());
        storeRequest.setPageId(storeItem.getStoreId());
        storeRequest.setFallbackToCache(true);
        ((BaseHttpService) storeRequest).setCallback(this);
        storeRequest.start();
    }

    private void setupViews() {

        // Column count follows the display width; onConfigurationChanged repeats this for the new
        // width.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        photoGrid.computeColumns(screenWidth);

        galleryNameView = (TextView) findViewById(ViewIds.gallery_name);
        photoCountView = (TextView) findViewById(ViewIds.gallery_photo_count);

        galleryNameView.setText(albumName == null ? getResources().getString(StringResources.album)
                : albumName);
        galleryNameView.setSingleLine();
        galleryNameView.setEllipsize(TextUtils.TruncateAt.END);

        photoGrid.setOnItemClickListener(new PhotoGalleryItemClickListener(this));

        // Empty view
        emptyView = this.findViewById(ViewIds.empty_view);
        emptyView.setBackgroundColor(getResources().getColor(Colors.activity_background_color));
        // Registering the empty view lets the grid show the spinner or message itself while it has
        // no items.
        photoGrid.setEmptyView(emptyView);

        String albumSizeStr = getString(StringResources.howmany_photos);
        // With no album name, the count is not trusted yet and a loading text is shown; otherwise
        // the count comes from the albumSize extra.
        photoCountView.setText(albumName == null ? getString(StringResources.loading) : TextHelper
                .formatMessage(albumSizeStr, albumSize));
    }

    /**
     * Switches to player mode and chooses one of three entry paths, depending on whether the
     * tapped cell and the player page for currentIndex exist and have an image. selectedImage may
     * be null, as in selectInitialMedia, which forces the simple animation.
     */
    final void showPlayer(View selectedImage, int position, int photosNumber, String galleryName) {
        photoMode = PhotoMode.PLAYER;

        // The player is rebuilt on every open, so no page state carries over from a previous
        // visit.
        createPlayer();

        // Transparent while the page scales in; runPlayerAnimation(IN) switches it to black at the
        // end.
        blackBackground.setBackgroundColor(Color.TRANSPARENT);

        selectedGridItem = (BorderLoaderImageView) selectedImage;

        photoPlayer.setPhotoData(position, photosNumber, galleryName, mediaList);

        // Make sure the current image is visible
        selectedPhotoView = (IndexedImageView) swipeView.findViewByIndex(currentIndex);
        // The page can be missing when the swipe view has not created a view for that index.
        if (selectedPhotoView != null && selectedGridItem != null) {

            // Need to use the item's view if the photo is not loaded
            if (selectedGridItem.getImage() != null && selectedPhotoView.getImage() == null)
                selectedPhotoView.setPreviewImage(selectedGridItem.getImage());

            // If the preview image(from loaded to gridview) is already there,
            // need to scale the image in
            if (selectedPhotoView.getImage() != null) {
                contentContainer.addView(blackBackground);
                contentContainer.addView(photoPlayer);
                startScaleAnimation(AnimationMode.IN, selectedPhotoView, selectedGridItem);
            }
            // If the photo is currently loading, add it to the layout and run an
            // animation only when the loading is over(see onImageFailed)
            else {
                // The player is not attached yet on this path; onImageFailed attaches and animates
                // it once the page reports back, and checks photoPlayer.getParent() to do that
                // only once.
                selectedPhotoView.setPhotoLoadedDelegate(this);
            }
        }
        // Without a selected grid item or player page, run a simple animation
        else {
            contentContainer.addView(blackBackground);
            contentContainer.addView(photoPlayer);
            runPlayerAnimation(AnimationMode.IN);
        }
        return;
    }

    /**
     * Each grid child fades in and slides down from one own height above over 500 ms. The 0.05
     * delay starts each child 5% of the duration, about 25 ms, after the one before it, so the
     * tenth child starts about 225 ms in.
     */
    private void applyGridLayoutAnimation(ViewGroup photoGrid2) {
        AnimationSet oSet = new AnimationSet(true);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);

        oSet.addAnimation(fadeIn);

        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(500);
        oSet.addAnimation(translate);

        LayoutAnimationController oController = new LayoutAnimationController(oSet, 0.05f);
        photoGrid2.setLayoutAnimation(oController);
    }

    /**
     * Final step of both transitions, called directly or via completePlayerAnimation. IN makes the
     * player's background black and, outside landscape, shows the control bar. OUT detaches the
     * player and background.
     */
    void runPlayerAnimation(AnimationMode animationMode) {
        if (animationMode == AnimationMode.IN) {
            // In landscape the control bar stays hidden and controlBarState keeps its value.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                photoPlayer.setControlBarVisible(0, false);
                controlBarState = PlayerControlBarState.VISIBLE;
            }
            blackBackground.setBackgroundColor(Color.BLACK);
        } else {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Outside landscape the full-screen flag is cleared first, so the grid gets its status
            // bar back.
            contentContainer.removeView(photoPlayer);
            // Its fade ends with the scale; a view removed while it still holds an animation is
            // kept and drawn until a draw ends that animation, which would leave the screen black.
            blackBackground.clearAnimation();
            contentContainer.removeView(blackBackground);
        }

        // Reached on every path, so finishPendingAnimation does nothing after a transition has
        // completed.
        animationState = AnimationState.DONE;
    }

    /**
     * The fade animations are built once and then reused. Fade-in accelerates, fade-out
     * decelerates, and each lasts 500 ms.
     */
    void startFadeAnimation(AnimationMode animationMode, View view) {
        Animation currentAnimation;
        AccelerateInterpolator AccelerateInterpolator;
        DecelerateInterpolator DecelerateInterpolator;
        if (animationMode == AnimationMode.IN) {
            if (fadeInAnimation == null) {
                AccelerateInterpolator = new AccelerateInterpolator();
                fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(500);
                fadeInAnimation.setInterpolator(AccelerateInterpolator);
            }
            currentAnimation = fadeInAnimation;
        } else {
            if (fadeOutAnimation == null) {
                DecelerateInterpolator = new DecelerateInterpolator();
                fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setInterpolator(DecelerateInterpolator);
            }
            currentAnimation = fadeOutAnimation;
        }
        view.startAnimation(currentAnimation);
    }

    /**
     * The page scales from 0 to 1 (IN) or from 1 to 0 (OUT) around a pivot set in absolute pixels
     * from the grid cell's centre, so it seems to grow out of or shrink into that cell.
     */
    private void startScaleAnimation(AnimationMode animationMode, View view, View selectedView) {
        int[] center = new int[2];
        // getViewCenter returns a new array, replacing the one allocated above; only the null
        // branch fills that array.
        if (selectedView == null)
            getScreenCenter(center);
        else
            center = getViewCenter(selectedView);
        Animation currentAnimation;
        if (animationMode == AnimationMode.IN) {
            DecelerateInterpolator DecelerateInterpolator = new DecelerateInterpolator();
            currentAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE,
                    center[0], Animation.ABSOLUTE, center[1]);
            currentAnimation.setDuration(500);
            currentAnimation.setInterpolator(DecelerateInterpolator);
            // Marked in progress before the animation starts, so rotation or showGallery can
            // complete the transition through finishPendingAnimation.
            animationState = AnimationState.IN_IN_PROGRESS;
        } else {
            AccelerateInterpolator AccelerateInterpolator = new AccelerateInterpolator();
            currentAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE,
                    center[0], Animation.ABSOLUTE, center[1]);
            currentAnimation.setDuration(500);
            currentAnimation.setInterpolator(AccelerateInterpolator);
            animationState = AnimationState.OUT_IN_PROGRESS;
        }
        // The listener carries the mode so completion can call back into the activity with the
        // same direction.
        Animation.AnimationListener currentListener = new GalleryAnimationListener(this, animationMode);
        currentAnimation.setAnimationListener(currentListener);
        view.startAnimation(currentAnimation);
    }

    /*
     * Used by GalleryAnimationListener
     */
    static void completePlayerAnimation(PhotoGalleryActivity activity, AnimationMode animationMode) {
        // Static bridge so the listener class can finish a transition without reaching into the
        // activity's members.
        activity.runPlayerAnimation(animationMode);
    }

    /*
     * Used by GalleryAnimationListener
     */
    static void fadeView(PhotoGalleryActivity activity, AnimationMode animationMode, View view) {
        // Static bridge for fades started from the listener.
        activity.startFadeAnimation(animationMode, view);
    }

    private void getScreenCenter(int[] point) {
        Display display = getWindowManager().getDefaultDisplay();
        point[0] = display.getWidth() / 2;
        point[1] = display.getHeight();
    }

    /**
     * Returns the view's centre in content-container coordinates. Example: heightPixels 1280 and
     * container height 1230 give an offset of 50; a 200x200 view at screen (100, 300) yields (200,
     * 350).
     */
    private int[] getViewCenter(View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Will need to subtract the status bar height from y
        int statusBarHeight = metrics.heightPixels - contentContainer.getHeight();

        // A null view leaves the point at (0, 0).
        int[] point = new int[2];
        if (view != null) {
            view.getLocationOnScreen(point);
            point[1] = point[1] - statusBarHeight;

            int height = view.getHeight();
            int width = view.getWidth();
            point[0] = point[0] + width / 2;
            point[1] = point[1] + height / 2;
        }

        return point;
    }

    /*
     * Finish the current animation
     */
    private void finishPendingAnimation() {
        // Only transitions still in progress are completed; DONE matches no case and nothing
        // happens.
        switch (animationState) {
        case IN_IN_PROGRESS:
            runPlayerAnimation(AnimationMode.IN);
            break;
        case OUT_IN_PROGRESS:
            runPlayerAnimation(AnimationMode.OUT);
            break;
        }
    }

    /**
     * The activity's own title bar; share buttons are added only for a store item with both a
     * product id and a store id.
     */
    private void setupTitleBar() {
        titleBar = new TitleBar(findViewById(ViewIds.unify_title_bar));
        if (TextHelper.isBlank(albumName)) {
            albumName = getString(StringResources.photos);
        }
        titleBar.setTitle(albumName);
        titleBar.setHomeClickListener(new PhotoGalleryToolbarBackListener(this));

        if (storeItem != null && TextHelper.isNotBlank(storeItem.getProductId())
                && TextHelper.isNotBlank(storeItem.getStoreId())) {
            UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
            // The Facebook button appears when Facebook sign-in is supported or a non-guest user
            // is present; otherwise facebookButton stays null.
            if (AppStateManager.getInstance().getSupportedAuthenticationTypes()
                    .contains(AccountType.Facebook)
                    || (userInfo != null && !userInfo.isGuest())) {
                facebookButton = titleBar.addOrUpdateButton(this,
                        getString(StringResources.facebook), Drawable2.fb_white, this, 3, true);
            }
            twitterButton = titleBar.addOrUpdateButton(this, getString(StringResources.twitter),
                    Drawable2.twitter_white, this, 3, true);

            emailButton = titleBar.addOrUpdateButton(this, getString(StringResources.email),
                    Drawable2.mail_white, this, 3, true);

            smsButton = titleBar.addOrUpdateButton(this, getString(StringResources.sms),
                    Drawable2.sms_white, this, 3, true);

            // Whatever getButton returns gets the share icon; it has no branch in onClick.
            moreButton = titleBar.getButton();
            if (moreButton != null) {
                ((ImageView) moreButton.findViewById(ViewIds.icon))
                .setImageResource(Drawable2.trela_an_share);
            }
        }

    }

    /**
     * Header top offset in pixels for the screen density. Medium, high, extra-high and low
     * densities use fixed values, and any other density scales 25 by dpi/160.
     */
    public int getHeaderTopMargin() {
        DisplayMetrics metrics = new DisplayMetrics();
        int topMar;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        switch (metrics.densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            topMar = 25;
            break;

        case DisplayMetrics.DENSITY_HIGH:
            topMar = 38;
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            topMar = 50;
            break;
        case DisplayMetrics.DENSITY_LOW:
            topMar = 19;
            break;
        default:
            // Integer arithmetic happens before rounding: 480 dpi gives 12000 / 160 = 75, and 213
            // dpi gives 5325 / 160 = 33.
            topMar = Math.round(25 * metrics.densityDpi / 160);
            break;

        }
        return topMar;
    }

    /**
     * Expects the header's layout params to be LinearLayout params; true applies the density
     * offset, false removes it.
     */
    public void setHeaderTopMargin(boolean shown) {
        LinearLayout list_header = (LinearLayout) findViewById(ViewIds.photo_grid_header);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) list_header
        .getLayoutParams();
        if (shown) {
            layoutParams.topMargin = getHeaderTopMargin();
        } else {
            layoutParams.topMargin = 0;
        }

        list_header.setLayoutParams(layoutParams);
    }

    /**
     * Scrolls the grid only when the new index is on another row. Example with 3 columns: from 4
     * to 5 both are row 1, so no scroll; from 4 to 6 moves to row 2, so the grid scrolls.
     * currentIndex is updated either way.
     */
    public void scrollToIndex(int index) {
        if (currentIndex != index) {
            int cols = photoGrid.getColumnCount();
            if (currentIndex / cols != index / cols) {
                photoGrid.requestFocusFromTouch();
                photoGrid.setSelection(index);
            }
            currentIndex = index;
        }
    }

    public void showGallery() {
        photoMode = PhotoMode.GALLERY;
        // A transition still in progress is completed first, so the player is in a settled state
        // before it is taken away.
        finishPendingAnimation();

        // Grid cells are tagged with their Media, so the cell for the current photo is found
        // through its list entry; a cell that is not currently in the grid comes back as null.
        selectedGridItem = (BorderLoaderImageView) photoGrid.findViewWithTag(mediaList
                .get(currentIndex));
        selectedPhotoView = (IndexedImageView) swipeView.findViewByIndex(currentIndex);
        controlBarState = PlayerControlBarState.HIDDEN;
        // The scale-out runs only when the swipe view is idle, the page has an image and the grid
        // cell exists; otherwise the player is removed at once.
        if (selectedPhotoView != null && swipeView.isIdle()
                && selectedPhotoView.getImage() != null && selectedGridItem != null) {
            // Touches on the page are turned off so they cannot interfere while it shrinks.
            selectedPhotoView.getImageView().setOnTouchListener(null);
            startScaleAnimation(AnimationMode.OUT, selectedPhotoView, selectedGridItem);
        } else {
            runPlayerAnimation(AnimationMode.OUT);
        }

    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        // Clearing the finished request's field keeps onStop from cancelling it; the empty-state
        // update is posted to the UI thread.
        if ((request instanceof AlbumPhotosRequest) || (request instanceof StoreItemService)) {
            if (request instanceof AlbumPhotosRequest)
                albumRequest = null;
            else
                storeRequest = null;
            // Perform some actions on the UI thread like data updates or UI
            // modifications
            runOnUiThread(new PhotoGalleryEmptyStateRunnable(this));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(ServiceRequest request, Object results) {
        // Display the photos.
        if (request instanceof AlbumPhotosRequest) {
            albumRequest = null;

            // The result replaces the whole list; the refresh runnable updates the grid from it.
            mediaList = (List<Media>) results;

            runOnUiThread(new PhotoGalleryRefreshRunnable(this));
        }         
        else
            if(request instanceof StoreItemService)
            {  
                storeRequest = null;
                // The store result replaces the passed item, so later reads of storeItem see the
                // loaded data.
                storeItem=(StoreItem)results;
                // With no related items, mediaList is left as it was and the reload is still
                // posted.
                if(storeItem.getRelatedItems() != null 
                        && storeItem.getRelatedItems().size() > 0)
                {
                    List<StoreItem> itemList = storeItem.getRelatedItems();
                    if(mediaList == null){
                        mediaList = new ArrayList<Media>();
                    }
                    // The existing list object is reused and cleared, so earlier entries do not
                    // remain.
                    mediaList.clear();

                    for (StoreItem item : itemList)
                    {                   
                        Media media = ModelFactory.getInstance().createMedia();

                        // Each related item is mapped into a Media: audio URL to thumbnail URL,
                        // image URL to source URL and name to caption.
                        media.setThumbnailUrl(item.getSmallImageUrl());
                        media.setSourceUrl(item.getImageUrl());
                        media.setCaption(item.getName());
                        // Entries built here are typed kMediaOther.
                        media.setType(MediaType.kMediaOther);
                        mediaList.add(media);
                    }            	
                }

                // Posted for both outcomes of the related-items check.
                runOnUiThread(new PhotoGalleryReloadRunnable(this));
            }
    }

    /**
     * Modify background, loading bar and image loading text
     */
    public void setSelectedLoading(boolean secondRequest) {
        // Needs a non-null mediaList and a valid currentIndex; when the current cell is not in the
        // grid, nothing changes.
        selectedGridItem = (BorderLoaderImageView) photoGrid.findViewWithTag(mediaList
                .get(currentIndex));
        if (selectedGridItem != null) {
            if (secondRequest) {
                selectedGridItem.setLoadingImageEnabled(true);
            } else {
                selectedGridItem.setLoadingImageEnabled(false);
            }
        }
    }

    /**
     * Return whether a BorderLoaderImageView has finished loading the grid item 
     */
    public boolean isSelectedLoaded() {
        // Also updates selectedGridItem; false when the cell is not in the grid or its image is
        // not loaded yet.
        selectedGridItem = (BorderLoaderImageView) photoGrid.findViewWithTag(mediaList
                .get(currentIndex));
        if (null != selectedGridItem)
            return selectedGridItem.getImage() != null;
        else
            return false;
    }

    public ImageView getBackgroundImage() {
        return blackBackground;
    }

    /**
     * Back returns to the grid only when the player was opened from the grid. When a photo was
     * passed in, back leaves the activity with RESULT_OK, even from the player.
     */
    @Override
    public void onBackPressed() {
        // Go back from the Player to the Gallery
        if (photoMode == PhotoMode.PLAYER && initialMedia == null && TextHelper.isBlank(initialFbid)) {
            showGallery();
            return;
        }
        else {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Buttons are matched by identity; one that was never added stays null and can never equal the
     * clicked view.
     */
    public void onClick(View v) {
        if (v == facebookButton) {
            shareController.shareToFacebook();
        } else if (v == twitterButton) {
            shareController.fetchIfOnline();
        } else if (v == smsButton) {
            shareController.fetchWithDialog();
        } else if (v == emailButton) {
            shareController.fetchPendingRequest();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (titleBar != null) {
            titleBar.onConfigurationChanged(newConfig);
        }

        // Completing the transition before re-layout means the player is rebuilt from a settled
        // state.
        finishPendingAnimation();
        Display display = getWindowManager().getDefaultDisplay();
        // The column count is recomputed for the new width and the adapter refreshed, so the grid
        // redraws with the new columns before the selection is restored.
        photoGrid.computeColumns(display.getWidth());
        if (photoGrid.getAdapter() != null) {
            ((BaseAdapter) photoGrid.getAdapter()).notifyDataSetChanged();
        }
        photoGrid.requestFocusFromTouch();
        photoGrid.setSelection(currentIndex);

        // In player mode the player is inflated again for the new configuration and reloaded at
        // currentIndex.
        if (photoMode == PhotoMode.PLAYER) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            contentContainer.removeView(photoPlayer);
            createPlayer();
            contentContainer.addView(photoPlayer);
            photoPlayer.setPhotoData(currentIndex, mediaList.size(), albumName, mediaList);

        }

        // Player mode does not use the status bar
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape is always full-screen, with no header offset on either the grid or the
            // player, and the control bar counts as hidden.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setHeaderTopMargin(false);
            if (photoMode == PhotoMode.PLAYER) {
                photoPlayer.setHeaderViewTopMargin(false);
                controlBarState = PlayerControlBarState.HIDDEN;
            }
        } else {
            setHeaderTopMargin(true);
            if (photoMode == PhotoMode.PLAYER) {
                // In portrait the status bar comes back only if the control bar was visible;
                // otherwise the player stays full-screen.
                if (controlBarState == PlayerControlBarState.VISIBLE) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    photoPlayer.setControlBarVisible(0, false);
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Refreshes the offline bar in the current player from the network state each time the
     * activity resumes.
     */
    public void onResume() {
        super.onResume();
        if (null != photoPlayer) {
            View mOfflineIndicator = photoPlayer
            .findViewById(ViewIds.offline_indicator);
            if (null != mOfflineIndicator) {
                // Display/hide OFFLINE bar on current networkAvailability
                mOfflineIndicator.setVisibility(AppStateManager.getInstance().isNetworkAvailable() ? View.GONE
                        : View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        // Pending requests are cancelled and cleared so no callback updates the views after the
        // activity stops.
        if (albumRequest != null) {
            albumRequest.cancel();
            albumRequest = null;
        }
        if(storeRequest != null) {
            storeRequest.cancel();
            storeRequest = null;
        }           
        super.onStop();
    }

    /**
     * Attaches the player that showPlayer held back while the current page was loading, only for
     * the selected page in player mode. It scales in from the grid cell when the cell is known and
     * the page is still in a parent hierarchy, and otherwise completes the entry directly.
     */
    @Override
    public void onImageFailed(IndexedImageView simIv) {
        if (photoMode == PhotoMode.PLAYER && simIv == selectedPhotoView) {
            if (photoPlayer.getParent() == null) {
                contentContainer.addView(blackBackground);
                contentContainer.addView(photoPlayer);
                if (simIv.getParent().getParent() != null && selectedGridItem != null)
                    startScaleAnimation(AnimationMode.IN, simIv, selectedGridItem);
                else
                    runPlayerAnimation(AnimationMode.IN);
            }
        }
    }

}
