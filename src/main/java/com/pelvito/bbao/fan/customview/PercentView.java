package com.pelvito.bbao.fan.customview;

import android.graphics.Paint;
import android.view.View;

import com.pelvito.bbao.R;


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
    protected void onDraw(@org.jetbrains.annotations.Nullable()
    android.graphics.Canvas canvas) {
        if (canvas != null) {
            float gap = (getMeasuredWidth() - MAX_COUNT * mLineWidth) / (MAX_COUNT - 1);
            for (int i = 0; i < MAX_COUNT; i++) {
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
    
    public PercentView(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    android.util.AttributeSet attrs) {
        super(context, attrs);
        mLineWidth = getResources().getDimension(R.dimen.line_width);
        mLineHeight = getResources().getDimension(R.dimen.line_height);
        mGrayPaint = createPaint(R.color.colorPrimaryGray);
        mLightPaint = createPaint(R.color.colorLightLine);
    }
}
