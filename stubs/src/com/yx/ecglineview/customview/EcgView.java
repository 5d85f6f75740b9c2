/*
 * Stand-in for the ECG line view library (not served): draws the points it is given as a line,
 * one point every 2 dp, scaled so that the given height (in the samples' units) fills the view.
 */
package com.yx.ecglineview.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EcgView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float step;
    private List<Integer> points = new ArrayList<>();
    private int range = 1;
    private boolean frozen;

    public EcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        step = 2 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(step / 2);
        paint.setColor(Color.RED);
    }

    /** Draws the recorded trace in red. */
    public void useRecordStyle() {
        paint.setColor(Color.RED);
    }

    /** Draws the sample trace in green. */
    public void useSampleStyle() {
        paint.setColor(Color.rgb(0, 150, 0));
    }

    /** How many points fit across the view; 0 until it is laid out. */
    public int pointCapacity() {
        return (int) (getWidth() / step);
    }

    /** Shows these points; may be called from any thread. */
    public void drawPoints(List<Integer> newPoints, int height) {
        if (frozen) return;
        points = new ArrayList<>(newPoints);
        range = Math.max(1, height);
        postInvalidate();
    }

    /** Clears the trace. */
    public void c() {
        points = new ArrayList<>();
        postInvalidate();
    }

    /** Keeps the trace shown now: later points are not drawn. */
    public void d() {
        frozen = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Integer> current = points;
        float mid = getHeight() / 2f;
        float scale = getHeight() / (float) range;
        for (int i = 1; i < current.size(); i++) {
            canvas.drawLine((i - 1) * step, mid - current.get(i - 1) * scale, i * step, mid - current.get(i) * scale, paint);
        }
    }
}
