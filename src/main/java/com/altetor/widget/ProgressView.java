/*
 * A TextView that draws a circle behind its text and a progress arc around it, both inset by one
 * stroke width. The constructor reads the two colors and a hollow flag from styled attributes into
 * two paints. setProgress turns a percentage into the arc's sweep angle and requests a redraw, and
 * onDraw then paints circle, arc and text in that order.
 */
package com.altetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvito.bbao.R;

import fan.zhang.system.func.ContextFuncKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProgressView extends TextView {
    @NotNull
    private final Paint mProgressPaint = new Paint();
    //中心背景的画笔
    @NotNull
    private final Paint mCirclePaint = new Paint();
    // 画笔的宽度
    private final float mPaintWidth;
    // 进度弧线扫过的角度
    private float mSweepAngle;

    public ProgressView(@NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        // This width is both the stroke width of each paint and the inset of the circle and arc
        // from the view's edges.
        mPaintWidth = ContextFuncKt.dp2px(context, 5.0F);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressView);

        mProgressPaint.setColor(typedArray.getColor(R.styleable
                .ProgressView_progress_color, 0));
        mProgressPaint.setStrokeWidth(mPaintWidth);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        mCirclePaint.setColor(typedArray.getColor(R.styleable
                .ProgressView_circle_color, 0));
        mCirclePaint.setStrokeWidth(mPaintWidth);
        mCirclePaint.setAntiAlias(true);//抗锯齿
        // When circle_is_hollow is true the circle is drawn as a ring, otherwise (the default) as
        // a filled disc.
        mCirclePaint.setStyle(typedArray.getBoolean(R.styleable
                .ProgressView_circle_is_hollow, false) ? Paint.Style.STROKE : Paint.Style.FILL);

        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        if (canvas != null) {
            float cx = this.getWidth() / 2.0F;
            float cy = this.getHeight() / 2.0F;
            float radius = (this.getWidth() - 2 * mPaintWidth) / 2;
            canvas.drawCircle(cx, cy, radius, mCirclePaint);
            float left = mPaintWidth;
            float top = mPaintWidth;
            float right = this.getWidth() - mPaintWidth;
            float bottom = this.getHeight() - mPaintWidth;
            // The arc starts at -90 degrees, the top of the oval, and sweeps clockwise for a
            // positive angle.
            canvas.drawArc(left, top, right, bottom, -90f, mSweepAngle, false, mProgressPaint);
        }
        // Called last so the text is drawn over the circle and arc.
        super.onDraw(canvas);
    }

    public void setProgress(double progress) {
        // Maps a percentage to degrees, e.g. 25 gives 360 * 0.25 = 90.
        mSweepAngle = (float) (360 * (progress / 100f));
        // postInvalidate lets progress be set from a thread other than the UI thread.
        postInvalidate();
    }

    @NotNull
    public final Paint getMCirclePaint() {
        return this.mCirclePaint;
    }

    public final float getMPaintWidth() {
        return this.mPaintWidth;
    }

    @NotNull
    public final Paint getMProgressPaint() {
        return this.mProgressPaint;
    }

    public final float getMSweepAngle() {
        return this.mSweepAngle;
    }

    public final void setMSweepAngle(float mSweepAngle) {
        // Unlike setProgress, this does not request a redraw.
        this.mSweepAngle = mSweepAngle;
    }
}
