/*
 * Draws a balance scale as a custom view. The labels 不平衡 and 平衡 sit at the top corners. Below them
 * is a bar bitmap scaled to 80% of the screen width, then percentage labels at 10%, 40% and 60% of
 * the view width. When a progress value is set, a marker bitmap is drawn at that fraction of the
 * width. The constructor prepares both bitmaps once, and setProgress triggers a redraw.
 */
package com.pelvito.bbao.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelvito.bbao.R;
import com.pelvito.bbao.fan.Screen;

import fan.zhang.system.func.ContextFuncKt;

public final class HealthDataTermScaleImageView extends View {
    private final Paint mBarPaint = new Paint();
    private final Paint mTextPaint = new Paint();
    private float mProgress;
    private Bitmap mKeDuBitmap;
    private Bitmap mBarBitmap;

    public HealthDataTermScaleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bar);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Writes the display size into Screen's static fields, so other code reading Screen sees
        // these values after this view is built.
        Screen.mScreenWidth = metrics.widthPixels;
        Screen.mScreenHeight = metrics.heightPixels;

        int newBitmapWidth = (int) (Screen.mScreenWidth * 0.8);
        // Keeps the bar's aspect ratio. A 200×20 image on a 1080 px screen becomes 864 wide and
        // 86.4 high, truncated to 86 when scaled.
        float newBitmapHeight = ((float) originBitmap.getHeight() / originBitmap.getWidth()) * newBitmapWidth;
        mBarBitmap = Bitmap.createScaledBitmap(originBitmap, newBitmapWidth, (int) newBitmapHeight, true);
        mBarPaint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(ContextFuncKt.getResourceColor(context, R.color.color555));
        mTextPaint.setTextSize(ContextFuncKt.getDimensPx(context, R.dimen.text_small));
        Bitmap keduOriginBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_kedu);
        // scale marker is 1.5 times the bar height, keeping its aspect ratio
        mKeDuBitmap = Bitmap.createScaledBitmap(keduOriginBitmap, (int) (keduOriginBitmap.getWidth() / (float) keduOriginBitmap.getHeight() * (newBitmapHeight * 1.5F)), (int) (newBitmapHeight * 1.5F), true);
        // A value of -1 hides the marker until setProgress supplies a real value.
        mProgress = -1F;
    }

    /**
     * The progress is a fraction of the view width: 0.5 puts the marker's left edge at the middle.
     * It is not clamped, and any value other than -1 draws the marker.
     */
    public final void setProgress(float progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            int barHeight = mBarBitmap.getHeight();
            float textSize = mTextPaint.getTextSize();
            //绘制两个描述文字 不平衡/平衡
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float textPadding = mTextPaint.getTextSize();
            float leftDesMarginTop = textPadding;
            // The baseline sits one text size down, so the label fits inside the top of the view.
            canvas.drawText("不平衡", 0F, leftDesMarginTop, mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("平衡", getWidth(), leftDesMarginTop, mTextPaint);
            //绘制10% 40% 60% 的文字
            //先画bar 位置在文字的正下方，所以就是 1.5
            float barMarginTop = (textSize * 1.5F);
            canvas.drawBitmap(mBarBitmap, 0F, barMarginTop, mBarPaint);
            //画完bar了开始画 10% 40% 60%
            float scaleMarginTop = barMarginTop + barHeight + mTextPaint.getTextSize() * 1.5F;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("60%", getWidth() * 0.6F, scaleMarginTop, mTextPaint);
            canvas.drawText("10%", getWidth() * 0.1F, scaleMarginTop, mTextPaint);
            canvas.drawText("40%", getWidth() * 0.4F, scaleMarginTop, mTextPaint);
            if (mProgress != -1F) {
                //画可度取值的进度条
                canvas.drawBitmap(mKeDuBitmap, (getWidth() * mProgress), leftDesMarginTop, mBarPaint);
            }
        }
    }
}
