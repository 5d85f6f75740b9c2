/*
 * Setters store a value and invalidate, and onDraw rebuilds the whole ring from the fields each
 * time. The animator drives startAngle through setStartAngle, so static and spinning rings share
 * one redraw path.
 */
package com.pelvito.bbao.zebra.sectorprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

/**
 * A ring: a tinted track and, over it, an arc from the start angle covering percent of the circle
 * in a gradient from the start to the end colour. The indeterminate animation turns the arc.
 */
public class ColorRingProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float strokeWidth = 10;
    /**
     * Canvas angles run clockwise from three o'clock, so -90 starts the arc at twelve.
     */
    private int startAngle = -90;
    /**
     * Not clamped: the sweep is 360f * percent / 100, so 33 gives 118.8 degrees.
     */
    private int percent;
    private int fgColorStart = 0xFF42A5F5;
    private int fgColorEnd = 0xFF1E88E5;
    private ValueAnimator indeterminate;

    public ColorRingProgressView(Context context) {
        super(context);
        trackPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Round caps reach half a stroke past each end of the arc.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0xFFE7E7E7);
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setStartAngle(int angle) {
        startAngle = angle;
        invalidate();
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public void setFgColorStart(int color) {
        fgColorStart = color;
        invalidate();
    }

    public void setFgColorEnd(int color) {
        fgColorEnd = color;
        invalidate();
    }

    public void setTintColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public void animateIndeterminate() {
        // Stopping first keeps repeated calls from running two animators at once.
        stopAnimateIndeterminate();
        indeterminate = ValueAnimator.ofInt(0, 360);
        indeterminate.setDuration(1000);
        indeterminate.setRepeatCount(ValueAnimator.INFINITE);
        // Each frame overwrites any startAngle set by hand; after stopping, the arc stays at the
        // last angle reached.
        indeterminate.addUpdateListener(a -> setStartAngle((Integer) a.getAnimatedValue()));
        indeterminate.start();
    }

    public void stopAnimateIndeterminate() {
        if (indeterminate != null) {
            indeterminate.cancel();
            indeterminate = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps it inside the view: 100 by 100 with stroke 10 gives
        // the rect 5 to 95; a non-square view gives an ellipse.
        float half = strokeWidth / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        trackPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeWidth(strokeWidth);
        // A new horizontal gradient each draw, so colour follows x position, not progress along
        // the arc.
        arcPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, fgColorStart, fgColorEnd, Shader.TileMode.CLAMP));
        // The full track is drawn first so the arc is painted over it.
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        canvas.drawArc(bounds, startAngle, 360f * percent / 100, false, arcPaint);
    }
}
