/*
 * Image view that pans and pinch-zooms its drawable by editing baseMatrix, with ZoomTouchListener
 * driving the gestures. setImageDrawable records the drawable's intrinsic bounds. The first
 * layout, or a reset on a later image, fits the image to minScale and centres it. fixScale caps
 * zoom at maxZoom times minScale, and fixTranslation keeps the image centred or against the view
 * edges. Gesture fields such as state, prevMatrix and midPoint are read and written directly by
 * the listener.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class ZoomImageView extends BaseImageView {

  Matrix baseMatrix = new Matrix();
  /**
   * Snapshot of baseMatrix at gesture start, so each move applies its full delta from a fixed base
   * instead of accumulating.
   */
  Matrix prevMatrix = new Matrix();

  /**
   * Fit-to-view scale from fitToBounds; fixScale uses it as the lower bound and as the base of the
   * maxZoom cap.
   */
  public float minScale;
  float startScale = 1f;

  State state = State.NONE;
  ZoomMode zoomMode = ZoomMode.NONE;

  PointF lastTouch = new PointF();
  PointF midPoint = new PointF();

  float startDistance = 0f;

  boolean zoomOutHandled = false;

  ZoomOutDelegate zoomOutDelegate;

  private boolean firstLayout = true;
  /**
   * Intrinsic drawable size, or null without a drawable; when null, the view size stands in for
   * the image size.
   */
  private Rect imageBounds = null;

  private float minZoom = 1;
  private float maxZoom = 4;

  int touchSlop;

  private View.OnTouchListener touchListener;

  public ZoomImageView(Context context) {
    super(context);
    super.setClickable(true);
    setScaleType(ImageView.ScaleType.MATRIX);

    touchSlop =
        ViewConfiguration.get(getContext()).getScaledTouchSlop();

    touchListener = new ZoomTouchListener(this);
    setOnTouchListener(touchListener);
  }

  float distance(float x1, float y1, float x2, float y2) {
    float x = x1 - x2;
    float y = y1 - y2;
    return (float) Math.sqrt(x * x + y * y);
  }

  float spacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  /**
   * Clamps the translation on each axis. An image no wider than the view is centred, one that
   * would leave a gap on the right is right-aligned, and one showing a gap on the left moves to x
   * 0. For example, with view 400, image 200 at scale 1 and transX 50, diff is 100, so the image
   * shifts by 50 to x 100.
   */
  void fixTranslation(Matrix matrix) {
    float[] values = new float[9];
    matrix.getValues(values);

    float transX = values[2];
    float transY = values[5];

    int viewWidth = getWidth();
    int viewHeight = getHeight();

    int bitmapWidth = viewWidth;
    int bitmapHeight = viewHeight;

    if (imageBounds != null) {
      bitmapWidth = imageBounds.width();
      bitmapHeight = imageBounds.height();
    }

    float scale = values[Matrix.MSCALE_X];

    float compareScaledWidth = bitmapWidth * scale;
    float compareScaledHeight = bitmapHeight * scale;

		/* Handle Horizontal/Vertical Movement */
    if (viewWidth >= compareScaledWidth) {
      float diff = (viewWidth - compareScaledWidth) / 2f;
      matrix.postTranslate(-(transX - diff), 0);
    } else if ((viewWidth - transX) >= compareScaledWidth) {
      matrix
          .postTranslate(-(transX - (viewWidth - compareScaledWidth)), 0);
    } else if (transX >= 0) {
      matrix.postTranslate(-transX, 0);
    }

    // Same rule vertically, using heights and transY.
    if (viewHeight >= compareScaledHeight) {
      float diff = (viewHeight - compareScaledHeight) / 2f;
      matrix.postTranslate(0, -(transY - diff));
    } else if ((viewHeight - transY) >= compareScaledHeight) {
      matrix.postTranslate(0, -(transY - (viewHeight - compareScaledHeight)));
    } else if (transY >= 0) {
      matrix.postTranslate(0, -transY);
    }

  }

  /**
   * Post-scales about (midX, midY) to keep the scale at or below minScale * maxZoom and, when
   * scaleToViewIfSmall is true, at or above minScale. For example, with minScale 0.5 and maxZoom
   * 4, a scale of 2.5 becomes 2, and 0.4 becomes 0.5 only with scaleToViewIfSmall.
   */
  void fixScale(boolean scaleToViewIfSmall, Matrix matrix, float midX,
      float midY) {

    float[] m = new float[9];
    matrix.getValues(m);

    float value = m[Matrix.MSCALE_X];
    float scaleValue = 1;

    if (value >= (minScale * maxZoom)) {
      scaleValue = (minScale * maxZoom) / value;
    } else if (scaleToViewIfSmall && value <= minScale) {
      scaleValue = minScale / value;
    }

    matrix.postScale(scaleValue, scaleValue, midX, midY);
  }

  /**
   * Returns the midpoint of the first two pointers. An axis snaps to the view centre when the
   * scaled image is smaller than the view on that axis, so small images zoom about their centre.
   */
  final PointF calculateMidPoint(MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);

    PointF point = new PointF();
    point.set(x / 2, y / 2);

    int viewWidth = getWidth();
    int viewHeight = getHeight();

    Matrix matrix = getImageMatrix();
    float[] m = new float[9];
    matrix.getValues(m);
    float scale = m[Matrix.MSCALE_X];

    float scaledWidth = viewWidth;
    float scaledHeight = viewHeight;

    if (imageBounds != null) {
      scaledWidth = imageBounds.width() * scale;
      scaledHeight = imageBounds.height() * scale;
    }

    if (scaledWidth < viewWidth) {
      point.x = viewWidth / 2;
    }

    if (scaledHeight < viewHeight) {
      point.y = viewHeight / 2;
    }

    return point;
  }

  /**
   * Requires imageBounds and measured sizes. It scales baseMatrix by the fit scale about midPoint,
   * then shifts by half the leftover space. For example, with view 400x800, image 800x800 and
   * midPoint at the origin, the scale is 0.5 and the shift is (0, 200).
   */
  private void fitToBounds() {

    int viewWidth = getMeasuredWidth();
    int viewHeight = getMeasuredHeight();

    int imageWidth = imageBounds.width();
    int imageHeight = imageBounds.height();

    // Fit to screen.
    float scale =
        Math.min((float) viewWidth / (float) imageWidth,
            (float) viewHeight / (float) imageHeight);

    minZoom = Math.min(scale, 1);
    minScale = Math.min((float) viewWidth / (float) imageWidth,
        (float) viewHeight / (float) imageHeight);

    float deltaScale = minScale;

    prevMatrix.set(baseMatrix);
    baseMatrix.set(prevMatrix);
    baseMatrix.postScale(deltaScale, deltaScale, midPoint.x, midPoint.y);
    setImageMatrix(baseMatrix);

    float diffX = viewWidth - (imageWidth * deltaScale);
    float diffY = viewHeight - (imageHeight * deltaScale);

    diffX /= 2.0f;
    diffY /= 2.0f;

    prevMatrix.set(baseMatrix);
    baseMatrix.set(prevMatrix);
    baseMatrix.postTranslate(diffX, diffY);
    setImageMatrix(baseMatrix);

    setBackgroundColor(Color.TRANSPARENT);
  }

  public boolean isAtLeftEdge() {
    Matrix matrix = getImageMatrix();
    float[] m = new float[9];
    matrix.getValues(m);

    float diff = m[Matrix.MTRANS_X];
    return diff >= 0;
  }

  /**
   * True when the scaled image's right edge is at or left of the view's right edge.
   */
  public boolean isAtRightEdge() {
    Matrix matrix = getImageMatrix();
    float[] m = new float[9];
    matrix.getValues(m);

    float transX = m[Matrix.MTRANS_X];
    float viewWidth = getWidth();

    float value = m[Matrix.MSCALE_X];
    float compareScaledWidth =
        imageBounds != null ? imageBounds.width() * value : viewWidth;

    return (viewWidth - transX) >= compareScaledWidth;
  }

  /**
   * Replaces the matrices and touch points and clears state, then refits the current image if
   * there is one.
   */
  public void reset() {
    baseMatrix = new Matrix();
    prevMatrix = new Matrix();
    state = State.NONE;

    lastTouch = new PointF();
    midPoint = new PointF();
    startDistance = 0f;

    if (imageBounds != null) {
      fitToBounds(); // reset zoom on the current image
    }
  }

  public boolean isZooming() {
    return state == State.ZOOM;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Fitting waits for a layout because fitToBounds reads the measured view size.
    if (firstLayout && imageBounds != null) {
      firstLayout = false;
      fitToBounds();
    }
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);

    if (drawable == null) {
      imageBounds = null;
      return;
    }

    // After the first fit, a new drawable is refit at once through reset; before that, the bounds
    // are only stored and onLayout fits later.
    if (imageBounds != null && !firstLayout) {
      imageBounds =
          new Rect(0, 0, drawable.getIntrinsicWidth(),
              drawable.getIntrinsicHeight());
      reset();
    } else {
      imageBounds =
          new Rect(0, 0, drawable.getIntrinsicWidth(),
              drawable.getIntrinsicHeight());
    }

  }

  /**
   * Re-attaches the same listener instance, so the gesture fields on this view carry over.
   */
  public void setOnTouchListenerEnabled(boolean enabled) {
    if (enabled) {
      setOnTouchListener(touchListener);
    } else {
      setOnTouchListener(null);
    }
  }

  public void setZoomOutActionDelegate(ZoomOutDelegate delegate) {
    this.zoomOutDelegate = delegate;
  }

}
