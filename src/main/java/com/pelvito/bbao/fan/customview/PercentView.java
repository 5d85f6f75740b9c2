package com.pelvito.bbao.fan.customview;

import android.graphics.Paint;
import android.view.View;

import com.pelvito.bbao.R;

import d.Metadata;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 1, d1 = {"\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0007\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0006\n\0\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0010\u0010\u0010\u001a\u00020\n2\u0006\u0010\u0011\u001a\u00020\bH\u0002J\u0012\u0010\u0012\u001a\u00020\u00132\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0014J\u0018\u0010\u0016\u001a\u00020\u00132\u0006\u0010\u0017\u001a\u00020\b2\u0006\u0010\u0018\u001a\u00020\bH\u0014J\u000e\u0010\u0019\u001a\u00020\u00132\u0006\u0010\u001a\u001a\u00020\u001bR\u000e\u0010\u0007\u001a\u00020\bX\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001c"}, d2 = {"Lcom/pelvito/bbao/fan/customview/PercentView;", "Landroid/view/View;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "MAX_COUNT", "", "mGrayPaint", "Landroid/graphics/Paint;", "mLightLineCount", "mLightPaint", "mLineHeight", "", "mLineWidth", "createPaint", "color", "onDraw", "", "canvas", "Landroid/graphics/Canvas;", "onMeasure", "widthMeasureSpec", "heightMeasureSpec", "setPercent", "percent", "", "app_productRelease"})
public final class PercentView extends android.view.View {
    private final int MAX_COUNT = 30;
    private float mLineWidth;
    private float mLineHeight;
    private android.graphics.Paint mGrayPaint;
    private android.graphics.Paint mLightPaint;
    private int mLightLineCount;
    
    private final android.graphics.Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(color));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(mLineWidth);
        return paint;
    }
    
    // Vertical gray lines spread over the width; the first mLightLineCount of them are drawn lit.
    @java.lang.Override()
    protected void onDraw(@org.d.b.Nullable()
    android.graphics.Canvas canvas) {
        if (canvas != null) {
            float gap = (getMeasuredWidth() - MAX_COUNT * mLineWidth) / (MAX_COUNT - 1);
            for (int i = 0; i <= MAX_COUNT; i++) {
                float x = i * (mLineWidth + gap) + mLineWidth / 2;
                canvas.drawLine(x, 0.0F, x, mLineHeight, mGrayPaint);
                if (i < mLightLineCount) {
                    canvas.drawLine(x, 0.0F, x, mLineHeight, mLightPaint);
                }
            }
        }
        super.onDraw(canvas);
    }
    
    @java.lang.Override()
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), (int) mLineHeight);
    }
    
    public final void setPercent(double percent) {
        mLightLineCount = (int) (percent * MAX_COUNT);
        postInvalidate();
    }
    
    public PercentView(@org.d.b.NotNull()
    android.content.Context context, @org.d.b.NotNull()
    android.util.AttributeSet attrs) {
        super(context, attrs);
        mLineWidth = getResources().getDimension(R.dimen.line_width);
        mLineHeight = getResources().getDimension(R.dimen.line_height);
        mGrayPaint = createPaint(R.color.colorPrimaryGray);
        mLightPaint = createPaint(R.color.colorLightLine);
    }
}
