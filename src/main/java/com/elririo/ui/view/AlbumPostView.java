/*
 * Lays out the first six photos of a post's media list as an album, using six image views held in
 * two row layouts. bindContent looks up the rows and image views once and measures the screen.
 * bindFooter then loads each photo into a slot and returns the count. updateRowVisibility uses
 * that count to hide unused rows and slots, and createLayoutParams with applyLayoutParams sizes
 * the used slots to fill the screen width. For four photos the slot order in picViews is shuffled
 * before binding so the photos land in albumPic1, 2, 4 and 5, and it is restored before
 * bindContent returns.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elririo.model.Media;
import com.elririo.model.Post;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.utils.BusyIndicator;
import com.elririo.utils.TextHelper;

import java.util.List;

public class AlbumPostView
        extends PostView {
    private final int maxPhotos = 6;
    private final int sideMarginDp = 12;
    private final int gapDp = 14;
    /**
     * Height-to-width ratio used only for a single photo; a 696 px wide photo gets int(0.5986547 ×
     * 696) = 416 px of height.
     */
    private final float aspectRatio = 0.5986547F;
    private int screenWidth;
    private float density;
    private LoaderImageView albumPic1;
    private LoaderImageView albumPic2;
    private LoaderImageView albumPic3;
    private LoaderImageView albumPic4;
    private LoaderImageView albumPic5;
    private LoaderImageView albumPic6;
    private LinearLayout albumRow1;
    private LinearLayout albumRow2;
    /**
     * Holds the outcome for the last photo bound: false if it was loaded, true if it was hidden
     * because the context was busy; stays true while no photo has been bound yet.
     */
    private boolean albumHidden = true;
    /**
     * Slot order used for binding and tagging, built once in bindContent from albumPic1 to
     * albumPic6 and temporarily reordered for four photos.
     */
    private LoaderImageView[] picViews = null;

    public AlbumPostView(Context context, Post post) {
        super(context, post);
    }

    /**
     * Starts from both rows visible, then hides what the count leaves unused: 0 hides both rows; 1
     * to 3 hide albumRow2 plus albumPic2 or albumPic3 as needed; 4 hides albumPic3 and albumPic6;
     * 5 makes albumPic6 INVISIBLE so it keeps its space; 6 or more falls to the default branch.
     * Slots are only hidden in this method, and making used slots visible is left to bindFooter.
     */
    private void updateRowVisibility(int count) {
        this.albumRow1.setVisibility(View.VISIBLE);
        this.albumRow2.setVisibility(View.VISIBLE);
        switch (count) {
            default:
                break;
            case 0:
                this.albumRow1.setVisibility(View.GONE);
                this.albumRow2.setVisibility(View.GONE);
                break;
            case 1:
                this.albumRow2.setVisibility(View.GONE);
                this.albumPic2.setVisibility(View.GONE);
                this.albumPic3.setVisibility(View.GONE);
                break;
            case 2:
                this.albumRow2.setVisibility(View.GONE);
                this.albumPic3.setVisibility(View.GONE);
                break;
            case 3:
                this.albumRow2.setVisibility(View.GONE);
                break;
            case 4:
                this.albumPic3.setVisibility(View.GONE);
                this.albumPic6.setVisibility(View.GONE);
                break;
            case 5:
                this.albumPic6.setVisibility(View.INVISIBLE);
        }

        // Zero photos get no sizing, since both rows are already gone.
        if (count > 0)
            applyLayoutParams(count, createLayoutParams(count));
    }

    /**
     * Shares one LayoutParams object among all used slots. For four photos it names albumPic1, 2,
     * 4 and 5 directly, the same views that bindFooter's reordering put first in picViews. For
     * other counts it sizes the first count entries of picViews.
     */
    private void applyLayoutParams(int count, LinearLayout.LayoutParams layoutParams) {
        int i = 0;
        if (layoutParams == null)
            return;
        if (count == 4) {
            this.albumPic1.setLayoutParams(layoutParams);
            this.albumPic2.setLayoutParams(layoutParams);
            this.albumPic4.setLayoutParams(layoutParams);
            this.albumPic5.setLayoutParams(layoutParams);
        } else {
            while (true) {
                if (i >= count) {
                    break;
                }
                picViews[i].setLayoutParams(layoutParams);
                i += 1;
            }
        }
    }

    /**
     * Computes a slot edge in pixels by subtracting the total of side margin and gaps, scaled by
     * density, from the screen width, then dividing by two or three columns. On a 720 px screen at
     * density 2, one photo is 720 − 24 = 696 px wide, two or four photos get (720 − 52) / 2 = 334
     * px, and three, five or six get (720 − 80) / 3 = 213 px. The 26 and 40 dp totals equal
     * sideMarginDp plus one or two gapDp; a count outside 1 to 6 leaves the edge at 0.
     */
    private LinearLayout.LayoutParams createLayoutParams(int count) {
        int i = 0;
        switch (count) {
            case 1:
                i = this.screenWidth - (int) (12.0F * this.density);
                break;
            case 2:
            case 4:
                i = this.screenWidth - (int) (26.0F * this.density);
                i /= 2;
                break;
            case 3:
            case 5:
            case 6:
                i = this.screenWidth - (int) (40.0F * this.density);
                i /= 3;
                break;
        }

        LinearLayout.LayoutParams layoutParams_Width;
        LinearLayout.LayoutParams layoutParams_Height;
        // A single photo gets a box wider than tall, from aspectRatio, with no margin; every
        // multi-photo slot is square with a 14 dp right margin, which is 28 px at density 2.
        if (count == 1) {
            layoutParams_Width = new LinearLayout.LayoutParams(i, (int) (aspectRatio * (float) i));
            return layoutParams_Width;
        } else {
            layoutParams_Height = new LinearLayout.LayoutParams(i, i);
            layoutParams_Height.rightMargin = (int) (14.0F * this.density);
            return layoutParams_Height;
        }
    }

    /**
     * Binds up to six media items, in list order, to the slots in picViews and returns how many
     * were bound, or 0 for a null list. Each slot is shown and starts loading unless the context
     * is a BusyIndicator reporting busy; then the slot is made INVISIBLE and no load starts.
     * Either way the slot gets center-crop scaling and its own MediaClickListener. Slots past the
     * returned count are not touched here.
     */
    private int bindFooter() {
        List<Media> mediaList = this.post.getMediaList();
        int i = 6;
        if (mediaList != null) {
            i = mediaList.size();
            // Media beyond the sixth are ignored, so a list of 9 binds 6.
            if (i > 6)
                i = 6;
        } else {
            i = 0;
        }
        String url;
        // with four photos the third slot moves to the second row
        if (i == 4) {
            // After the swap picViews reads pic1, pic2, pic4, pic5, pic3, pic6, so photos 3 and 4
            // go to albumPic4 and albumPic5.
            LoaderImageView moved = this.picViews[2];
            this.picViews[2] = this.picViews[3];
            this.picViews[3] = this.picViews[4];
            this.picViews[4] = moved;
        }
        int k = 0;
        while (k < i) {
            Media media = mediaList.get(k);
            // The source URL is used as the image URL when present, otherwise the thumbnail.
            if (TextHelper.isNotBlank(media.getSourceUrl())) {
                url = media.getSourceUrl();
            } else {
                url = media.getThumbnailUrl();
            }
            // Loading is skipped only when the context implements BusyIndicator and is busy; any
            // other context loads.
            if (!((this.context instanceof BusyIndicator)) ||
                    (!((BusyIndicator) this.context).isBusy())) {
                this.picViews[k].setVisibility(View.VISIBLE);
                this.picViews[k].loadImage(url, 0);
                albumHidden = false;
            } else {
                this.picViews[k].setVisibility(View.INVISIBLE);
                this.albumHidden = true;
            }
            this.picViews[k].setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.picViews[k].setOnClickListener(new MediaClickListener(this));
            k += 1;
        }
        return i;
    }

    @Override
    protected View createContentView() {
        return this.inflater.inflate(Layout2.small_post_album, null);
    }

    /**
     * Each call re-reads density and screen width, while view lookups and picViews are set up only
     * on the first call. bindFooter must run before updateRowVisibility because its count drives
     * the hiding and sizing, and tags must be set while the four-photo reordering is still in
     * place.
     */
    @Override
    protected void bindContent() {
        this.density = this.context.getResources().getDisplayMetrics().density;
        // getWidth reports the display width in pixels, matching the pixel arithmetic in
        // createLayoutParams.
        this.screenWidth = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getWidth();
        this.albumRow1 = this.albumRow1 != null ? this.albumRow1 : (LinearLayout) findViewById(ViewIds.album_row1);
        this.albumRow2 = this.albumRow2 != null ? this.albumRow2 : (LinearLayout) findViewById(ViewIds.album_row2);
        this.albumPic1 = this.albumPic1 != null ? this.albumPic1 : (LoaderImageView) findViewById(ViewIds.album_pic1);
        this.albumPic2 = this.albumPic2 != null ? this.albumPic2 : (LoaderImageView) findViewById(ViewIds.album_pic2);
        this.albumPic3 = this.albumPic3 != null ? this.albumPic3 : (LoaderImageView) findViewById(ViewIds.album_pic3);
        this.albumPic4 = this.albumPic4 != null ? this.albumPic4 : (LoaderImageView) findViewById(ViewIds.album_pic4);
        this.albumPic5 = this.albumPic5 != null ? this.albumPic5 : (LoaderImageView) findViewById(ViewIds.album_pic5);
        this.albumPic6 = this.albumPic6 != null ? this.albumPic6 : (LoaderImageView) findViewById(ViewIds.album_pic6);

        if (this.picViews == null) {
            this.picViews = new LoaderImageView[]{this.albumPic1,
                    this.albumPic2,
                    this.albumPic3,
                    this.albumPic4,
                    this.albumPic5,
                    this.albumPic6};
        }
        int i = bindFooter();
        updateRowVisibility(i);
        // Tags each slot with its picViews index; with the four-photo reordering, albumPic4 and
        // albumPic5 carry 2 and 3, the indexes of the media they show, and albumPic3 carries 4.
        int k = 0;
        while (k < this.picViews.length) {
            this.picViews[k].setTag(Integer.valueOf(k));
            k += 1;
        }
        // undo the reordering done for four photos
        if (i == 4) {
            LoaderImageView moved = this.picViews[4];
            this.picViews[4] = this.picViews[3];
            this.picViews[3] = this.picViews[2];
            this.picViews[2] = moved;
        }
    }

    /**
     * Reports albumHidden from the latest bind, which is also true before any photo was loaded.
     */
    public boolean bindMessage() {
        return this.albumHidden;
    }
}
