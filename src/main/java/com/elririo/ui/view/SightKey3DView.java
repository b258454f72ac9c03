/*
 * Shows a ticket's animated 3D key on a GL surface, with a countdown timer beside it. Construction
 * turns the numeric ticket key into a random seed and starts the surface with it. With a network
 * it installs a CountdownHandler and starts the timer; without one it stops at once and shows the
 * offline view. The package-private fields rootView, timerText, sightKeyView, remainingSeconds and
 * lastRefreshSeconds are shared with CountdownHandler, which updates the countdown and refreshes
 * the key. When the GL context is destroyed, the surface view is replaced the next time this view
 * is attached to a window.
 */
package com.elririo.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.plugin.sightcode.SightKey3DSurfaceView;
import com.elririo.plugin.sightcode.FrameListener;
import com.elririo.plugin.sightcode.SurfaceConfig;
import com.elririo.plugin.sightcode.TextureLoader;
import com.elririo.plugin.sightcode.TimedPlugin;
import com.elririo.plugin.sightcode.opengl3dshape.ContextCallback;
import com.elririo.ui.Dimensions;
import com.elririo.ui.Layout2;
import com.elririo.ui.Raw;
import com.elririo.ui.ViewIds;
import com.elririo.utils.Clock;
import com.elririo.utils.DebugLog;
import com.elririo.utils.RandomUtils;
import com.elririo.utils.settings.AppStateManager;

public class SightKey3DView extends TimedPlugin implements FrameListener, ContextCallback
{
    View rootView;
    TextView timerText;

    /**
     * Replaced by reinitSurfaceView and set to null by destroy; CountdownHandler reads it on each
     * message.
     */
    SightKey3DSurfaceView sightKeyView;

    /**
     * Kept so that reinitSurfaceView can start a replacement surface with the same seed and ticket
     * id.
     */
    private int seed;
    private long ticketId;

    /**
     * -1 means no countdown has been shown yet. The handler's countdown values run from 0 to 600,
     * so its first message always differs and writes the text.
     */
    long remainingSeconds = -1;
    /**
     * Clock seconds of the last key refresh; the handler refreshes again once 600 seconds have
     * passed since this value.
     */
    double lastRefreshSeconds = 0;

    private ProgressBar loadingProgress;
    /**
     * Set when the GL context is destroyed; checked and cleared in onAttachedToWindow.
     */
    private boolean recreateOnAttach;
    private SurfaceConfig sightKeyModel;

    /*
     * Raw resources passed to the surface configuration
     */
    public static int[] faceResources =
    { Raw.d1, Raw.d2, Raw.d3, Raw.d4, Raw.d5 };

    /*
     * Cube map faces of each environment: +x, -x, +y, -y, +z, -z
     */
    public static int[][] cubeMapFaces =
    {
            {
                    Raw.uffizi_gallery_positive_x, Raw.uffizi_gallery_negative_x, Raw.uffizi_gallery_positive_y,
                    Raw.uffizi_gallery_negative_y, Raw.uffizi_gallery_positive_z, Raw.uffizi_gallery_negative_z },

            {
                    Raw.lava_positive_x, Raw.lava_negative_x, Raw.lava_positive_y, Raw.lava_negative_y,
                    Raw.lava_positive_z, Raw.lava_negative_z },

            {
                    Raw.night_positive_x, Raw.night_negative_x, Raw.night_positive_y, Raw.night_negative_y,
                    Raw.night_positive_z, Raw.night_negative_z },

            {
                    Raw.terrain_positive_x, Raw.terrain_negative_x, Raw.terrain_positive_y, Raw.terrain_negative_y,
                    Raw.terrain_positive_z, Raw.terrain_negative_z },
            {
                    Raw.waterscape_positive_x, Raw.waterscape_negative_x, Raw.waterscape_positive_y,
                    Raw.waterscape_negative_y, Raw.waterscape_positive_z, Raw.waterscape_negative_z } };

    /**
     * Uses the default resources: the five face resources and the cube map faces of all five
     * environments.
     */
    public SightKey3DView(Context context, String key)
    {
        super(context, key);
        sightKeyModel = new SurfaceConfig(faceResources, cubeMapFaces);
        initView();
    }

    public SightKey3DView(Context context, String key, SurfaceConfig model)
    {
        super(context, key);
        sightKeyModel = model;
        initView();
    }

    private void initView()
    {
        recreateOnAttach = false;

        // The key must be a decimal long; anything else makes the constructor throw
        // NumberFormatException.
        ticketId = Long.parseLong(key);
        Clock.getInstance().syncNtp();

        // The generator is reseeded from the ticket id immediately before the seed is drawn for
        // the surface.
        RandomUtils.setSeed(RandomUtils.toSeed(ticketId));
        seed = RandomUtils.nextInt(0, Integer.MAX_VALUE);

        // With this view passed as root, inflate attaches the layout to this view and returns this
        // view itself, so rootView is this view, not the layout's top element.
        rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                Layout2.wallet_tickets_3d_sightkey, this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.setLayoutParams(params);

        timerText = (TextView) rootView.findViewById(ViewIds.timer_text);
        Typeface tf = TextureLoader.loadTypeface(context, Raw.ds_digi);
        timerText.setTypeface(tf);
        loadingProgress = (ProgressBar) rootView.findViewById(ViewIds.ticket_3d_loading);

        DebugLog.logInfo("OpenGL", "init 3d sight key view");
        sightKeyView = (SightKey3DSurfaceView) rootView.findViewById(ViewIds.tickets_3d_sightkey);
        // This view serves as both the frame listener and the context callback, so onFrameUpdate,
        // onRenderStopped and the context callbacks arrive here.
        sightKeyView.start(context, seed, ticketId, this, this, sightKeyModel);

        // Offline, no handler is created and the timer is not started; stopTimer stops the surface
        // and shows the offline view.
        if (!AppStateManager.getInstance().isNetworkAvailable())
        {
            stopTimer();
        }
        else
        {
            /* hide the scrollbars */
            sightKeyView.setVerticalScrollBarEnabled(false);
            sightKeyView.setHorizontalScrollBarEnabled(false);
            sightKeyView.setFocusable(false);
            sightKeyView.setClickable(true);

            /* Start with the surface view hidden */
            sightKeyView.setVisibility(View.INVISIBLE);

            /* create a handler object and start updating the UI */
            handler = new CountdownHandler(this);
            // The handler is assigned before startTimer. CountdownHandler holds this view weakly
            // and updates timerText and the key on each message it receives.
            startTimer();
        }
    }

    /*
     * Replaces the surface view with a new one. Called from onAttachedToWindow after the GL context was destroyed.
     */
    private void reinitSurfaceView()
    {
        DebugLog.logInfo("OpenGL", "reinitSurfaceView");
        // Started with the same seed, ticket id, listeners and model as the first surface.
        SightKey3DSurfaceView newSightKeyView = new SightKey3DSurfaceView(getContext());
        newSightKeyView.start(context, seed, ticketId, this, this, sightKeyModel);
        // The key is refreshed for the current window straight away after start.
        newSightKeyView.refreshKey();

        /* hide the scrollbars */
        newSightKeyView.setVerticalScrollBarEnabled(false);
        newSightKeyView.setHorizontalScrollBarEnabled(false);
        newSightKeyView.setFocusable(false);
        newSightKeyView.setClickable(true);

        // Reusing the old layout params and child index puts the new surface in the old one's
        // place.
        ViewGroup.LayoutParams prevParams = sightKeyView.getLayoutParams();
        ViewGroup containerView = (ViewGroup) rootView;
        int index = containerView.indexOfChild(sightKeyView);
        containerView.removeViewAt(index);
        containerView.addView(newSightKeyView, index, prevParams);

        // The field must point at the new surface, because CountdownHandler, destroy, stopTimer
        // and setOnClickListener all act on sightKeyView.
        sightKeyView = newSightKeyView;

        /* Start with the surface view hidden */
        sightKeyView.setVisibility(View.INVISIBLE);
        // 0x00FFFFFF is white with alpha 0, which is fully transparent.
        sightKeyView.setBackgroundColor(0x00FFFFFF);
    }

    /**
     * Hides the surface behind a transparent background; reset makes it visible again.
     */
    @Override
    public void start()
    {
        sightKeyView.setBackgroundColor(0x00FFFFFF);
        sightKeyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setActive(boolean active)
    {
        // The offline view may not be in the layout, hence the null check. An active view gets the
        // big text size, an inactive one the small size.
        TextView offlineText = (TextView) findViewById(ViewIds.offline_view);
        if (null != offlineText)
            offlineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    active ? Dimensions.big_offline_text_size : Dimensions.small_offline_text_size));
    }

    @Override
    public void reset()
    {
        sightKeyView.setBackgroundColor(0x00FFFFFF);
        sightKeyView.setVisibility(View.VISIBLE);
    }

    /**
     * After this, sightKeyView is null. start, reset and setOnClickListener must not be called
     * afterwards, because they use it without a check.
     */
    @Override
    public void destroy()
    {
        /*
         * Clean up GL Surface View
         */
        sightKeyView.stop();
        this.removeView(sightKeyView);
        sightKeyView = null;

        super.destroy();
    }

    @Override
    public void onFrameUpdate()
    {
        // The first rendered frame ends the loading state; later frames only set GONE again.
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be cancelled, so Back is the only way out. ErrorDialogClickListener
     * dismisses it and finishes the Activity when the context is one.
     */
    @Override
    public void onRenderStopped()
    {
        loadingProgress.setVisibility(View.GONE);

        /* Alert user that something is wrong */
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Sorry, Acme app encountered an issue to display the ticket.").setCancelable(false)
                .setNegativeButton("Back", new ErrorDialogClickListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called from initView when offline and from CountdownHandler when the network is gone at a
     * refresh. It stops the surface if one still exists and shows the offline view if the layout
     * has one.
     */
    @Override
    protected void stopTimer()
    {
        super.stopTimer();

        if (sightKeyView != null)
        {
            sightKeyView.stop();
        }
        View offlineView = findViewById(ViewIds.offline_view);
        if (offlineView != null)
        {
            offlineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContextCreated()
    {
    }

    /**
     * The surface is rebuilt before the superclass call. Clearing the flag keeps later attaches
     * from rebuilding again unless the context is destroyed again.
     */
    @Override
    protected void onAttachedToWindow()
    {
        DebugLog.logInfo("OpenGL", "onAttachedToWindow");

        if (recreateOnAttach)
        {
            reinitSurfaceView();
            recreateOnAttach = false;
        }

        super.onAttachedToWindow();
    }

    /**
     * Gives the container a centred square whose side is the smaller measure-spec size; for
     * example, 720 by 1080 gives 720 by 720. The params are set before super.onMeasure so that
     * this measure pass uses them.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // We want a square layout. Use the smallest dimension.
        final int maxWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxWidth, maxWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // We want a square layout.
        rootView.findViewById(ViewIds.container).setLayoutParams(params);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only sets a flag; the rebuild waits for onAttachedToWindow.
     */
    @Override
    public void onContextDestroyed()
    {
        // Recreate the surface view when attached again.
        recreateOnAttach = true;
    }

    /**
     * Clicks go to the surface view, which initView makes clickable, rather than to this view.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        // register for the click event
        sightKeyView.setOnClickListener(listener);
    }
}
