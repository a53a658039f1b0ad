/*
 * Draws a grey full ring with an orange arc over it, both inside a square of the view's smaller
 * side. The arc starts at the top and runs clockwise. setProgressNum animates the progress field,
 * and each animation frame invalidates the view so onDraw repaints the arc at the new sweep.
 */
package com.nortalor.dudu.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise up to a progress out of 100.
 */
public class CircleBarView extends View {

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Progress in hundredths of a full turn, kept as a float so animation frames between whole
     * numbers draw smoothly.
     */
    private float progress;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8dp stroke in pixels; at density 2 this gives 16px.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{background, bar}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        background.setColor(Color.LTGRAY);
        bar.setColor(Color.rgb(0xF5, 0xA6, 0x23));
        bar.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Animates the ring from where it stands to progress (of 100) over millis. */
    public void setProgressNum(int progress, int millis) {
        // Starts from the current progress, so a new call continues from wherever the ring stands.
        ValueAnimator animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(millis);
        animator.addUpdateListener(animation -> {
            this.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke stays inside the view; a 16px stroke in a 200px
        // view gives an oval from 8 to 192.
        float inset = bar.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(oval, 0, 360, false, background);
        // -90 degrees is the top. Progress 25 sweeps 360*25/100 = 90 degrees, a quarter turn to
        // the right.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, bar);
    }
}
