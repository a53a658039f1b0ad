/*
 * Holds a single matrix that combines the fit-to-view scale, the zoom and any pan, and sets it on
 * the view after each change. zoom tracks the scale relative to the fitted picture, so zoomBy
 * multiplies it and scales the matrix by the ratio. setZoom rebuilds from the fit, and
 * onSizeChanged calls it, so a resize keeps the zoom but drops any pan. Touch events feed the
 * pinch detector first, then a one-finger move pans only while zoomed.
 */
package com.nortalor.dudu.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture fits the view at zoom 1, pinch-zooms from 1 to 3 and pans while
 * zoomed; setZoom sets the zoom about the centre.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scale relative to the fitted picture, kept between MIN_ZOOM and MAX_ZOOM by zoomBy.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, so it is multiplied
                // onto the current zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setZoom(float zoom) {
        fitToView();
        // Reset to 1 to match the freshly fitted matrix before the requested zoom is applied.
        this.zoom = 1f;
        zoomBy(zoom, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamped before scaling. Zoom 2.5 with factor 1.5 asks for 3.75, which is capped at 3, so
        // the matrix scales by 3/2.5 = 1.2 about the focus point.
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        matrix.postScale(target / zoom, target / zoom, focusX, focusY);
        zoom = target;
        setImageMatrix(matrix);
    }

    private void fitToView() {
        matrix.reset();
        Drawable drawable = getDrawable();
        // With no drawable or no size yet, the matrix stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            // The smaller ratio fits the whole picture. For a 1000x500 view and a 2000x2000 image,
            // scale is 0.25, the image becomes 500x500, and it is shifted 250px right to centre
            // it.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits at the current zoom; any pan is lost.
        setZoom(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only when zoomed and not during a pinch, so a pinch does not
                // also drag the picture.
                if (zoom > MIN_ZOOM && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                // last is updated even when no pan happens, so the first move after a pinch does
                // not jump.
                last.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Consuming every event keeps the full gesture coming to this view and its detector.
        return true;
    }
}
