/*
 * Clips the surface's drawing to a circle built from the view size in onSizeChanged. Both draw and
 * dispatchDraw apply the clip, so the view's own drawing and any children are cut to the same
 * circle.
 */
package com.nortalor.dudu.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A camera preview shown as a circle, for the face camera.
 */
public class CircleSurfaceView extends SurfaceView {

    private final Path circle = new Path();

    public CircleSurfaceView(Context context) {
        super(context);
    }

    public CircleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old circle is cleared so only the one for the new size remains.
        circle.reset();
        // Centred, with a radius of half the smaller side; a 300x200 view gives a circle of radius
        // 100 at (150, 100).
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.clipPath(circle);
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.clipPath(circle);
        super.dispatchDraw(canvas);
    }
}
