package com.pelvito.bbao.fan.customview;

import android.graphics.Paint;

import com.pelvito.bbao.R;


public final class NFCScanAnimView extends android.view.View {
    private final int MAX_COUNT = 10;
    private float mLineSpace;
    private android.graphics.Paint mGrayPaint;
    private android.graphics.Paint mLightPaint;
    private int mLightLineCount;
    
    private final android.graphics.Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(color));
        paint.setAntiAlias(true);
        return paint;
    }
    
    // Draws a row of gray segments and lights one more of them on every frame, redrawing every 200 ms.
    @java.lang.Override()
    protected void onDraw(@org.jetbrains.annotations.Nullable()
    android.graphics.Canvas canvas) {
        if (canvas != null) {
            if (mLightLineCount > MAX_COUNT) {
                mLightLineCount = 0;
            }
            float segmentWidth = (getMeasuredWidth() - (MAX_COUNT - 1) * mLineSpace) / MAX_COUNT;
            mGrayPaint.setStrokeWidth(getMeasuredHeight());
            mLightPaint.setStrokeWidth(getMeasuredHeight());
            for (int i = 0; i <= MAX_COUNT; i++) {
                float startX = i * (mLineSpace + segmentWidth);
                float endX = startX + segmentWidth;
                canvas.drawLine(startX, 0.0F, endX, 0.0F, mGrayPaint);
                if (i < mLightLineCount) {
                    canvas.drawLine(startX, 0.0F, endX, 0.0F, mLightPaint);
                }
            }
            mLightLineCount++;
            postInvalidateDelayed(200L);
        }
        super.onDraw(canvas);
    }
    
    public NFCScanAnimView(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    android.util.AttributeSet attrs) {
        super(context, attrs);
        mGrayPaint = createPaint(R.color.colorPrimaryGray);
        mLightPaint = createPaint(R.color.colorPrimaryBlueDark);
        mLineSpace = getResources().getDimension(R.dimen.nfc_anim_space);
    }
}
