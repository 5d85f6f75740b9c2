package com.pelvito.bbao.fan.customview;

import android.graphics.Paint;

import com.pelvito.bbao.R;

import d.Metadata;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 1, d1 = {"\0:\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0007\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0010\u0010\u000f\u001a\u00020\n2\u0006\u0010\u0010\u001a\u00020\bH\u0002J\u0012\u0010\u0011\u001a\u00020\u00122\b\u0010\u0013\u001a\u0004\u0018\u00010\u0014H\u0014R\u000e\u0010\u0007\u001a\u00020\bX\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0015"}, d2 = {"Lcom/pelvito/bbao/fan/customview/NFCScanAnimView;", "Landroid/view/View;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "MAX_COUNT", "", "mGrayPaint", "Landroid/graphics/Paint;", "mLightLineCount", "mLightPaint", "mLineSpace", "", "createPaint", "color", "onDraw", "", "canvas", "Landroid/graphics/Canvas;", "app_productRelease"})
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
    protected void onDraw(@org.d.b.Nullable()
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
    
    public NFCScanAnimView(@org.d.b.NotNull()
    android.content.Context context, @org.d.b.NotNull()
    android.util.AttributeSet attrs) {
        super(context, attrs);
        mGrayPaint = createPaint(R.color.colorPrimaryGray);
        mLightPaint = createPaint(R.color.colorPrimaryBlueDark);
        mLineSpace = getResources().getDimension(R.dimen.nfc_anim_space);
    }
}
