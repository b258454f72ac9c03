/*
 * Full-screen photo player: a SwipeView shows one zoomable page per Media in photos, a Gallery
 * strip mirrors the selection, and the header and bottom bars show the gallery name, an "n of
 * total" count and the caption. setupCallingActivity and bindViews must run before setPhotoData,
 * which reads the activity's header margin and every bound view. Swipes arrive through
 * onPageDismissed, which resets the old page's zoom and syncs the strip, count and caption;
 * currentIndex and selectedPhoto hold the shared selection. Zoom callbacks from each page fade the
 * activity background, and a near-still tap toggles the bars.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.Media;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.PhotoGalleryActivity;
import com.elririo.ui.activity.PhotoGalleryActivity.PlayerControlBarState;
import com.elririo.ui.container.PageSelectionListener;
import com.elririo.ui.container.SwipePageProvider;
import com.elririo.ui.container.SwipeView;
import com.elririo.utils.TextHelper;

import java.util.List;

public class PhotoPlayerView extends FrameLayout implements SwipePageProvider, PageSelectionListener, ZoomOutDelegate {
    SwipeView swipeView;
    private Gallery previewGallery;
    private LinearLayout headerLayout;
    private LinearLayout bottomLayout;
    private TextView galleryNameText;
    private TextView photoCountText;
    TextView photoDetailsText;
    /**
     * Index into photos of the page on screen; onPageDismissed compares against it to detect a
     * real page change and uses it to find the page being left.
     */
    int currentIndex = 0;
    /**
     * Baseline for background fading: set to the selected page's minScale, and moved by onZoom
     * only when the scale changes by more than 10%.
     */
    private float currentScale = 1.0f;
    /**
     * Denominator shown in the count text; it comes from the caller and is not derived from
     * photos.size().
     */
    int totalCount;
    private String galleryName;
    List<Media> photos;
    Media selectedPhoto;

    PhotoGalleryActivity activity;
    private Animation inAnimation;
    private Animation outAnimation;

    private Context context;

    /**
     * Position of the last ACTION_DOWN in this view's coordinates, used to tell a tap from a drag.
     */
    private float touchDownX;
    private float touchDownY;

    public PhotoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * index is 1-based as shown to the user; callers pass currentIndex + 1, so the first of 12
     * photos fills the num_photo_of_total pattern with 1 and 12.
     */
    void updatePhotoCount(int index, int totalNumber) {
            photoCountText.setText(TextHelper.formatMessage(getResources().getString(StringResources.num_photo_of_total), index, totalNumber));
    }

    /**
     * The loaded animation is kept in outAnimation, each call replacing the reference, and a
     * HideOnAnimationEndListener holding this player and the view is attached before it starts.
     */
    private void animateOut(View view, int animationId) {
        outAnimation = AnimationUtils.loadAnimation(context, animationId);
        outAnimation.setAnimationListener(new HideOnAnimationEndListener(this, view));
        view.startAnimation(outAnimation);
    }

    private void animateIn(View view, int animationId) {
        inAnimation = AnimationUtils.loadAnimation(context, animationId);
        inAnimation.setAnimationListener(new ShowOnAnimationEndListener(this, view));
        view.startAnimation(inAnimation);
    }


    /**
     * Only y is tested: a point is off the bars when it lies strictly between the header's bottom
     * edge and the top of the caption text, both taken on screen. With the header at 0 and 100
     * high and the caption at 900, y 500 returns false and y 950 returns true.
     */
    private boolean isTouchOnBars(float x, float y) {
        int[] headerLocation = {0, 0};
        int[] detailsLocation = {0, 0};

        headerLayout.getLocationOnScreen(headerLocation);
        photoDetailsText.getLocationOnScreen(detailsLocation);

        if (y > headerLocation[1] + headerLayout.getHeight() && y < detailsLocation[1]) {
            return false;
        }
        return true;
    }

    /**
     * Asks the activity to scroll to index, then moves the fade baseline to that page's minimum
     * scale.
     */
    final void selectPhoto(int index) {
        activity.scrollToIndex(index);
        setInitScale(index);
    }

    /**
     * Requires that the SwipeView already holds a page for index, so it runs only after loadPages
     * or after a page change.
     */
    private void setInitScale(int index) {
        IndexedImageView currentSelectedView = (IndexedImageView) swipeView.findViewByIndex(index);
        ZoomImageView imageView = (ZoomImageView) currentSelectedView.getImageView();
        currentScale = imageView.minScale;
    }

    @Override
    public View getPageView(int index, SwipeView parent) {
        // A fresh photo_swipe frame is inflated with no parent on every call; its ZoomImageView
        // reports zoom and gesture events back to this player, and it is tagged with its index and
        // the SwipeView as container before its Media is set.
        View photoFrame = LayoutInflater.from(context).inflate(Layout2.photo_swipe, null, false);
        IndexedImageView imageView = (IndexedImageView) photoFrame.findViewById(ViewIds.indexed_view);
        ((ZoomImageView) imageView.getImageView()).setZoomOutActionDelegate(this);
        imageView.setIndex(index);
        imageView.setContainer(parent);
        imageView.setImageDrawable(photos.get(index));
        return photoFrame;
    }

    /**
     * Must run after the layout is inflated into this view and before setPhotoData, toggling or
     * touch handling, all of which dereference these fields.
     */
    public void bindViews() {
        swipeView = (SwipeView) findViewById(ViewIds.selected_photo);
        previewGallery = (Gallery) findViewById(ViewIds.photo_preview);
        galleryNameText = (TextView) findViewById(ViewIds.gallery_name);
        photoCountText = (TextView) findViewById(ViewIds.gallery_photo_count);
        photoDetailsText = (TextView) findViewById(ViewIds.photo_details);
        headerLayout = (LinearLayout) findViewById(ViewIds.photo_gallery_header);
        bottomLayout = (LinearLayout) findViewById(ViewIds.photo_player_bottom);
    }

    /**
     * Left empty; page changes are handled in onPageDismissed.
     */
    @Override
    public void onPageSelected(int index) {
    }

    /**
     * The order matters. The delegate and data provider are set before loadPages so the
     * SwipeView can build pages, and setInitScale runs after it so the page at curIndex exists.
     * An out-of-range curIndex throws at photos.get.
     */
    public void setPhotoData(int curIndex, int totalCount, String galleryName, List<Media> photos) {
        setHeaderViewTopMargin(true);
        swipeView.setSwipeViewDelegate(this);
        swipeView.setSwipeDataProvider(this);
        swipeView.setMaxPages(3);
        this.currentIndex = curIndex;
        this.totalCount = totalCount;
        this.galleryName = galleryName;
        this.photos = photos;

        selectedPhoto = this.photos.get(currentIndex);
        updatePhotoCount(currentIndex + 1, this.totalCount);
        galleryNameText.setSingleLine();
        galleryNameText.setEllipsize(TextUtils.TruncateAt.END);
        // Only a null name falls back to the localized album label; an empty string is shown as it
        // is.
        galleryNameText.setText((this.galleryName == null) ? getResources().getString(StringResources.album) : this.galleryName);
        photoDetailsText.setText(selectedPhoto.getCaption());
        /* Move ImageView to currentIndex */
        swipeView.loadPages(currentIndex);
        /* Set initial photo scale */
        setInitScale(currentIndex);

        previewGallery.setOnItemClickListener(new PhotoPlayerItemClickListener(this));
        previewGallery.setOnItemSelectedListener(new PhotoPlayerItemSelectedListener(this));

        GalleryAdapter galleryAdapter = new GalleryAdapter(this, context, this.photos);
        previewGallery.setAdapter(galleryAdapter);
        // Aligns the preview strip with the starting page; later swipes keep it aligned through
        // onPageDismissed.
        previewGallery.setSelection(currentIndex);
    }

    /**
     * Any visibility other than INVISIBLE, GONE included, is treated as show. The activity's
     * controlBarState changes at once, before any animation ends, and in landscape the bottom bar
     * appears without sliding in while the header still animates.
     */
    public void setControlBarVisible(int visibility, boolean animate) {
        if (visibility == View.INVISIBLE) {
            activity.controlBarState = PlayerControlBarState.HIDDEN;
            if (animate) {
                animateOut(headerLayout, AnimationResources.top_out);
                animateOut(bottomLayout, AnimationResources.bottom_out);
            } else {
                headerLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            activity.controlBarState = PlayerControlBarState.VISIBLE;
            if (animate) {
                animateIn(headerLayout, AnimationResources.top_in);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    animateIn(bottomLayout, AnimationResources.bottom_in);
                }
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fades the black background as the photo shrinks below its default scale, with alpha 255 *
     * scale / defaultScale. It redraws only when scale differs from the baseline by over 10%: with
     * baseline 1.0 and default 1.0, scale 0.95 is skipped, while 0.85 sets alpha 216 and becomes
     * the new baseline.
     */
    @Override
    public void onZoom(float scale, float defaultScale) {
        // The activity's loading flag is set here only when isSelectedLoaded is false, and cleared
        // in onGestureEnd only when it is true.
        if (!activity.isSelectedLoaded()) {
            activity.setSelectedLoading(true);
        }

        float relativeScale = scale / currentScale;
        if (scale < defaultScale && Math.abs(1 - relativeScale) > 0.1f) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
            colorDrawable.setAlpha((int) (0xff * scale / defaultScale));
            activity.getBackgroundImage().setBackgroundDrawable(colorDrawable);
            currentScale = scale;
        }
    }

    @Override
    public boolean onGestureEnd(Matrix matrix, float defaultScale, ZoomMode zoomMode) {
        boolean overDragged = false;
        if (activity.isSelectedLoaded()) {
            activity.setSelectedLoading(false);
        }

        // matrixValues[0] is the matrix's MSCALE_X entry, read as the current zoom; this local
        // shadows the currentScale field, which stays unchanged.
        final float [] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float currentScale = matrixValues[0];
        // A zoom-out ending below 60% of the default, e.g. 0.5 against 1.0, returns true and posts
        // a PlayerControlsHideTask; any other end brings the background back to full opacity
        // through onGestureStart.
        if (zoomMode == ZoomMode.ZOOM_OUT && currentScale < 0.6f * defaultScale) {
            overDragged = true;
            /* Run this on the UI thread */
            activity.runOnUiThread(new PlayerControlsHideTask(this));
        } else {
            onGestureStart();
        }
        return overDragged;
    }


    /**
     * Chooses by the header's current visibility, not by controlBarState. In portrait, hiding
     * enters fullscreen and drops the header margin, and showing leaves fullscreen and restores
     * the margin here and in the activity; in landscape the window flags are untouched and showing
     * sets the margin to zero.
     */
    public void toggleControlBar() {
        if (headerLayout.getVisibility() == View.VISIBLE) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setHeaderViewTopMargin(false);
            }
            setControlBarVisible(View.INVISIBLE, true);
        } else {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setHeaderViewTopMargin(true);
                activity.setHeaderTopMargin(true);
            } else {
                setHeaderViewTopMargin(false);
                activity.setHeaderTopMargin(false);
            }
            setControlBarVisible(View.VISIBLE, true);
        }
    }

    /**
     * Called when the swipe view moves to another page.
     */
    @Override
    public void onPageDismissed(int index) {
        // An index equal to currentIndex means the swipe settled on the same page, and nothing
        // changes.
        if (index != currentIndex) {
            // currentIndex still names the page being left, so that page's zoom is reset before
            // the field moves on.
            IndexedImageView currentImage = (IndexedImageView) swipeView.findViewByIndex(currentIndex);
            ZoomImageView zoomImg = (ZoomImageView) currentImage.getImageView();
            /* Reset the previous image */
            zoomImg.reset();
            selectPhoto(index);
            /* Select the image just swiped in */
            previewGallery.setSelection(index);
            updatePhotoCount(index + 1, totalCount);
            selectedPhoto = photos.get(index);
            photoDetailsText.setText(selectedPhoto.getCaption());

            // Updated last, since the steps above rely on currentIndex naming the previous page.
            currentIndex = index;
        }
    }

    @Override
    public void onGestureStart() {
        // Restores full opacity after onZoom faded it; the cast assumes that the background, when
        // set, is a ColorDrawable.
        ColorDrawable currentDrawable = (ColorDrawable) activity.getBackgroundImage().getBackground();
        if (currentDrawable != null) {
            currentDrawable.setAlpha(255);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watches for taps without consuming events: every event still reaches
        // super.dispatchTouchEvent, so swipe and zoom handling in the children goes on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getX();
                float y = ev.getY();
                // A tap is an UP within 8 pixels of the DOWN on both axes: down at (100,100) and
                // up at (105,93) counts, up at (110,100) does not.
                if (Math.abs(x - touchDownX) < 8 && Math.abs(y - touchDownY) < 8) {
                    // The toggle runs only when the current page is missing or not ready, and the
                    // header is hidden or the tap began off the bars.
                    IndexedImageView currentImage = (IndexedImageView) swipeView.findViewByIndex(currentIndex);
                    /* Taps on the visible header or bottom bar don't toggle them */
                    if ((currentImage == null || !currentImage.isReady())
                            && (headerLayout.getVisibility() == View.INVISIBLE || !isTouchOnBars(touchDownX, touchDownY))) {
                        toggleControlBar();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getNumberOfPages() {
        // Counts the photos list, not totalCount, so the SwipeView pages only through the Media it
        // was given.
        return photos.size();
    }

    public Media getSelectedPhoto() {
        return selectedPhoto;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    /**
     * The margin comes from the activity, so setupCallingActivity must have run first; setting the
     * params again makes the header lay out anew.
     */
    public void setHeaderViewTopMargin(boolean setMargin) {
        FrameLayout.LayoutParams headerLayoutParams = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        if (setMargin) {
            headerLayoutParams.topMargin = activity.getHeaderTopMargin();
        } else {
            headerLayoutParams.topMargin = 0;
        }
        headerLayout.setLayoutParams(headerLayoutParams);
    }

    public void setupCallingActivity(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

}
