/*
 * A full-screen image browser. A ViewPager shows the images passed in the intent, and a Gallery
 * strip previews them. When the user turns a page, the gallery selection follows. Touches outside
 * the gallery's bounds are also fed to a gesture detector backed by a tap listener. On back, the
 * pager's current position is returned to the caller.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.Gallery;

import com.elririo.model.ImageSource;
import com.elririo.ui.Colors;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;

import java.util.List;

public class ImageViewerActivity extends BaseAlertActivity implements ViewPager.OnPageChangeListener
{
    /**
    * View pager that shows the images.
    */
    ViewPager pager;
    /**
    * The item for images preview.
    */
    Gallery gallery;
    /**
    * Holds current selected item position.
    */
    int currentPosition = 0;
    /**
    * Holds the bounds of the preview gallery.
    */
    Rect previewBounds;
    /**
    * Holds a reference to gesture detector.
    */
    private GestureDetector gestureDetector;
    /**
    * Holds a reference to list of all images.
    */
    private List<ImageSource> images;
    
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
    {
    }
    
    @Override
    public void onPageSelected(final int position)
    {
        // The position check skips redundant selection updates. gallery stays null when the
        // activity finished for lack of images.
        if (gallery != null && currentPosition != position)
        {
            currentPosition = position;
            gallery.setSelection(position);
        }
    }
    
    @Override
    public void onPageScrollStateChanged(final int state)
    {
        
    }
    
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev)
    {
        // Touches inside the preview strip are left to the gallery. Every event is still passed to
        // super, so the gesture detector never consumes it.
        if (!previewBounds.contains((int)ev.getX(), (int)ev.getY()))
        {
            gestureDetector.onTouchEvent(ev);
        }
        
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public void onBackPressed()
    {
        Intent data = new Intent();
        
        if (pager != null)
        {
            // The result uses the same "Selection Position" key that onCreate reads, so the caller
            // can reopen the viewer at the last image shown.
            data.putExtra("Selection Position", pager.getCurrentItem());
        }
        
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            currentPosition = getIntent().getExtras().getInt("Selection Position", 0);
            // Without extras the position stays 0 and images stays null, which leads to the early
            // finish below.
            images = (List<ImageSource>)getIntent().getExtras().get("Images");
        }
        
        gestureDetector = new GestureDetector(this, new ImageViewerTapListener(this));
        
        // An empty or missing list finishes with RESULT_CANCELED before any content view is set.
        if (images == null || images.size() == 0)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else
        {
            setContentView(Layout2.image_viewer);
            pager = (ViewPager)findViewById(ViewIds.image_container);
            pager.setOnPageChangeListener(this);
            pager.setAdapter(new ImageViewerPagerAdapter(this, this, images));
            // The starting page is set after the adapter so the position refers to loaded items.
            pager.setCurrentItem(currentPosition);
            pager.setBackgroundColor(getResources().getColor(Colors.app_primary));
            gallery = (Gallery)findViewById(ViewIds.image_preview);
            gallery.setOnItemClickListener(new ImageViewerItemClickListener(this));
            previewBounds = new Rect();
            
            ViewTreeObserver observer = gallery.getViewTreeObserver();
            
            // Before the first layout the gallery's bounds are still zero, so the hit rect read
            // just below is empty at this point. A global layout listener is registered only while
            // the tree observer is alive.
            if (observer.isAlive())
            {
                observer.addOnGlobalLayoutListener(new ImageViewerLayoutListener(this));
            }
            
            gallery.getHitRect(previewBounds);
            ImageViewerGalleryAdapter adapter = new ImageViewerGalleryAdapter(this, this, images);
            gallery.setAdapter(adapter);
            gallery.setSelection(currentPosition);
        }
    }
}
