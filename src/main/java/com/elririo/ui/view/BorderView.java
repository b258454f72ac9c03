/*
 * Paints a rounded border as the view's background bitmap, redrawn whenever the view is measured
 * with a nonzero size. Colors, corner radii and border width come from styled attributes in
 * readAttributes. drawBorder then fills four edge strips and four corners onto a transparent
 * bitmap of the view's size. At each corner the outer color fills the area between the view's
 * corner and an arc inset by the border width. The inner color then fills the smaller area outside
 * an arc touching the view's edges, so the outer color remains as a band following the rounded
 * outline.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.elririo.ui.Styleable;

public class BorderView extends View
{
    /**
     * Read from attributes; all five stay 0 when the view is built without attributes, and both
     * colors at 0 are fully transparent, so nothing visible is drawn.
     */
    private int cornerRadiusX;
    private int cornerRadiusY;
    private int borderWidth;
    private int outerColor;
    private int innerColor;
    /**
     * Sizes taken from the measure specs, not from the final layout size.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Both paints are recreated on every drawBorder call.
     */
    private Paint outerPaint;
    private Paint innerPaint;

    public BorderView(Context context)
    {
        super(context);
    }

    public BorderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BorderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Allocates new paints and a new bitmap on each call and replaces the background with them;
     * the new bitmap starts fully transparent, so only the border and corner areas get painted.
     */
    private void drawBorder()
    {
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(outerColor);
        
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(innerColor);
        
        Bitmap image = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas finalImage = new Canvas(image);
        
        //Main border edges
        drawBottomEdge(finalImage);
        // Edges go first so the corner shapes, drawn after, paint over the ends of the strips
        // where they overlap.
        drawTopEdge(finalImage);
        drawLeftEdge(finalImage);
        drawRightEdge(finalImage);
        
        //Corner borders
        drawTopLeftCorner(finalImage);
        drawBottomLeftCorner(finalImage);
        drawTopRightCorner(finalImage);
        drawBottomRightCorner(finalImage);
        
        finalImage.save(Canvas.ALL_SAVE_FLAG);
        finalImage.restore();
        setBackgroundDrawable(new BitmapDrawable(image));
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.BorderView);
            // Styleable indices: 0 inner color, 1 outer color, 2 and 3 corner radii on x and y, 4
            // border width, each defaulting to 0.
            cornerRadiusX = a.getDimensionPixelSize(2, 0);
            cornerRadiusY = a.getDimensionPixelSize(3, 0);
            borderWidth = a.getDimensionPixelSize(4, 0);
            outerColor = a.getColor(1, 0);
            innerColor = a.getColor(0, 0);
        }
    }

    /**
     * With radii 10 and border 2, the outer path covers the corner out to the arc of the oval from
     * (2,2) to (22,22), and the inner path covers the corner outside the oval from (0,0) to
     * (20,20).
     */
    private void drawTopLeftCorner(Canvas canvas)
    {
        Path outerPath = new Path();
        outerPath.moveTo(0, cornerRadiusY + borderWidth);
        outerPath.lineTo(0, 0);
        outerPath.lineTo(cornerRadiusX + borderWidth, 0);
        // arcTo first adds a straight line from (cornerRadiusX + borderWidth, 0) down to the arc's
        // start at the top of the oval, then sweeps counterclockwise to its left end; close joins
        // back to the left edge.
        outerPath.arcTo(new RectF(0 + borderWidth, 0 + borderWidth, cornerRadiusX * 2 + borderWidth, cornerRadiusY * 2 + borderWidth), -90, -90);
        outerPath.close();
        canvas.drawPath(outerPath, outerPaint);
        
        Path innerPath = new Path();
        innerPath.moveTo(0, cornerRadiusY);
        innerPath.lineTo(0, 0);
        innerPath.lineTo(cornerRadiusX, 0);
        innerPath.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        innerPath.close();
        canvas.drawPath(innerPath, innerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas)
    {
        Path outerPath = new Path();
        outerPath.moveTo(0, viewHeight - cornerRadiusY - borderWidth);
        outerPath.lineTo(0, viewHeight);
        outerPath.lineTo(cornerRadiusX + borderWidth, viewHeight);
        // Mirror of the top-left corner: the arc starts at the oval's bottom and sweeps clockwise
        // to its left end.
        outerPath.arcTo(new RectF(0 + borderWidth, viewHeight - borderWidth - cornerRadiusY * 2, cornerRadiusX * 2 + borderWidth, viewHeight - borderWidth), 90, 90);
        outerPath.close();
        canvas.drawPath(outerPath, outerPaint);
        
        Path innerPath = new Path();
        innerPath.moveTo(0, viewHeight - cornerRadiusY);
        innerPath.lineTo(0, viewHeight);
        innerPath.lineTo(cornerRadiusX, viewHeight);
        innerPath.arcTo(new RectF(0, viewHeight - cornerRadiusY * 2, cornerRadiusX * 2, viewHeight), 90, 90);
        innerPath.close();
        canvas.drawPath(innerPath, innerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas)
    {
        Path outerPath = new Path();
        outerPath.moveTo(viewWidth - cornerRadiusX - borderWidth, viewHeight);
        outerPath.lineTo(viewWidth, viewHeight);
        outerPath.lineTo(viewWidth, viewHeight - cornerRadiusY - borderWidth);
        // The arc runs from the oval's right end clockwise to its bottom, meeting the lines along
        // the right and bottom edges.
        outerPath.arcTo(new RectF(viewWidth - cornerRadiusX * 2 - borderWidth, viewHeight - cornerRadiusY * 2 - borderWidth, viewWidth - borderWidth, viewHeight - borderWidth), 0, 90);
        outerPath.close();
        canvas.drawPath(outerPath, outerPaint);
        
        Path innerPath = new Path();
        innerPath.moveTo(viewWidth - cornerRadiusX, viewHeight);
        innerPath.lineTo(viewWidth, viewHeight);
        innerPath.lineTo(viewWidth, viewHeight - cornerRadiusY);
        innerPath.arcTo(new RectF(viewWidth - cornerRadiusX * 2, viewHeight - cornerRadiusY * 2, viewWidth, viewHeight), 0, 90);
        innerPath.close();
        canvas.drawPath(innerPath, innerPaint);
    }

    private void drawTopRightCorner(Canvas canvas)
    {
        Path outerPath = new Path();
        outerPath.moveTo(viewWidth - borderWidth - cornerRadiusX, 0);
        outerPath.lineTo(viewWidth, 0);
        outerPath.lineTo(viewWidth, borderWidth + cornerRadiusY);
        // The outer arc runs from the right end up to the top, while the inner arc below runs from
        // the top across to the right; either way each path closes into the corner shape.
        outerPath.arcTo(new RectF(viewWidth - cornerRadiusX * 2 - borderWidth, 0 + borderWidth, viewWidth - borderWidth, cornerRadiusY * 2 + borderWidth), 0, -90);
        outerPath.close();
        canvas.drawPath(outerPath, outerPaint);
        
        Path innerPath = new Path();
        innerPath.moveTo(viewWidth, cornerRadiusY);
        innerPath.lineTo(viewWidth, 0);
        innerPath.lineTo(viewWidth - cornerRadiusX, 0);
        innerPath.arcTo(new RectF(viewWidth - cornerRadiusX * 2, 0, viewWidth, cornerRadiusY * 2), -90, 90);
        innerPath.close();
        canvas.drawPath(innerPath, innerPaint);
    }

    /**
     * Each strip runs the full length of its side, so the strips overlap at the four corners.
     */
    private void drawLeftEdge(Canvas canvas)
    {
        RectF leftRectF = new RectF(0, 0, borderWidth, viewHeight);
        canvas.drawRect(leftRectF, outerPaint);
    }

    private void drawTopEdge(Canvas canvas)
    {
        RectF topRectF = new RectF(0, 0, viewWidth, borderWidth);
        canvas.drawRect(topRectF, outerPaint);
    }

    private void drawRightEdge(Canvas canvas)
    {
        RectF rightRectF = new RectF(viewWidth - borderWidth, 0, viewWidth, viewHeight);
        canvas.drawRect(rightRectF, outerPaint);
    }

    private void drawBottomEdge(Canvas canvas)
    {
        RectF bottomRectF = new RectF(0, viewHeight - borderWidth, viewWidth, viewHeight);
        canvas.drawRect(bottomRectF, outerPaint);
    }
    
    /**
     * Takes the sizes from the specs rather than the measured size, and redraws the bitmap on
     * every measure pass. A spec size of 0, common with UNSPECIFIED, skips the redraw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (viewWidth > 0 && viewHeight > 0)
        {
            drawBorder();
        }
    }
}
