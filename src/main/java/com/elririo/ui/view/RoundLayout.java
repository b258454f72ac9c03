/*
 * Rounds the four corners of a FrameLayout by drawing the whole layout into an offscreen ARGB
 * bitmap, erasing each corner with a DST_OUT mask, and then drawing that bitmap onto the real
 * canvas. Corner radii come from the RoundLayout styleable, horizontal at index 0 and vertical at
 * index 1, defaulting to 3 px each, or from the setters.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elririo.ui.Styleable;

/**
 * A simple FrameLayout that supports rounded corners
 */
public class RoundLayout extends FrameLayout {

    /**
     * Horizontal and vertical corner radii in pixels; unequal values give elliptical corners.
     */
    private int roundWidth = 3, roundHeight = 3;
    private Paint maskPaint;
    private Paint drawPaint;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RoundLayout);
            roundWidth = a.getDimensionPixelSize(0, roundWidth);
            roundHeight = a.getDimensionPixelSize(1, roundHeight);
            a.recycle();
        }
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        // DST_OUT clears the destination wherever this paint draws, so each corner shape becomes
        // transparent; the white color only supplies full alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        drawPaint = new Paint();
        // Plain paint for copying the finished bitmap onto the real canvas.
        drawPaint.setXfermode(null);
    }

    /**
     * Each corner path fills the area between the square corner and the rounding arc. For the top
     * left it runs from (0, roundHeight) up to the corner, across to (roundWidth, 0), then back
     * along the arc of the ellipse bounded by (0,0) and (2*roundWidth, 2*roundHeight).
     */
    private void drawTopLeftCorner(final Canvas canvas) {
        Path cornerPath = new Path();

        cornerPath.moveTo(0, roundHeight);
        cornerPath.lineTo(0, 0);
        cornerPath.lineTo(roundWidth, 0);
        cornerPath.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        cornerPath.close();
        canvas.drawPath(cornerPath, maskPaint);
    }

    /**
     * The same shape mirrored to the bottom edge: the arc sweeps from 90 to 180 degrees, joining
     * the bottom point back to the left edge.
     */
    private void drawBottomLeftCorner(final Canvas canvas) {
        Path cornerPath = new Path();

        cornerPath.moveTo(0, getHeight() - roundHeight);
        cornerPath.lineTo(0, getHeight());
        cornerPath.lineTo(roundWidth, getHeight());
        cornerPath.arcTo(new RectF(0, getHeight() - roundHeight * 2, 0 + roundWidth * 2, getHeight()), 90, 90);
        cornerPath.close();
        canvas.drawPath(cornerPath, maskPaint);
    }

    private void drawBottomRightCorner(final Canvas canvas) {
        Path cornerPath = new Path();

        cornerPath.moveTo(getWidth() - roundWidth, getHeight());
        cornerPath.lineTo(getWidth(), getHeight());
        cornerPath.lineTo(getWidth(), getHeight() - roundHeight);
        cornerPath.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight()), 0, 90);
        cornerPath.close();
        canvas.drawPath(cornerPath, maskPaint);
    }

    private void drawTopRightCorner(final Canvas canvas) {
        Path cornerPath = new Path();

        cornerPath.moveTo(getWidth(), roundHeight);
        cornerPath.lineTo(getWidth(), 0);
        cornerPath.lineTo(getWidth() - roundWidth, 0);
        cornerPath.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(), 0 + roundHeight * 2), -90, 90);
        cornerPath.close();
        canvas.drawPath(cornerPath, maskPaint);
    }

    @Override
    public void draw(final Canvas canvas) {
        /* Draw offscreen first so the corner masks can cut out the corners */
        if (getWidth() <= 0 || getHeight() <= 0) {
            // With no size yet, no bitmap can be allocated, so the layout draws without rounding.
            super.draw(canvas);
            return;
        }
        // A full-size bitmap is created on every draw; at 400x300 px and 4 bytes per pixel that is
        // 480,000 bytes.
        Bitmap offscreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        super.draw(offscreenCanvas);

        // Corners are cut only after super.draw has painted the background and children, so they
        // are removed from everything the layout shows.
        drawTopLeftCorner(offscreenCanvas);
        drawTopRightCorner(offscreenCanvas);
        drawBottomLeftCorner(offscreenCanvas);
        drawBottomRightCorner(offscreenCanvas);

        canvas.drawBitmap(offscreenBitmap, 0f, 0f, drawPaint);
    }

    /**
     * Neither setter redraws; the new radius takes effect at the next draw.
     */
    public void setRoundHeight(int radius) {
        roundHeight = radius;
    }

    public void setRoundWidth(int radius) {
        roundWidth = radius;
    }

}
