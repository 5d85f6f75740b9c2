package com.pelvito.bbao.com.pelvito.bbao.fan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.pelvito.bbao.R;

import d.Metadata;
import d.Unit;
import d.k.a.Function1;
import d.k.b.Intrinsics;

import org.d.a.ai;
import org.d.b.NotNull;
import org.d.b.Nullable;

@Metadata(a=1, b={1, 1, 11}, c={1, 0, 2}, d="\0@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u0007\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0007J\u0012\u0010\u0018\u001a\u00020\r2\b\u0010\u0019\u001a\u0004\u0018\u00010\u001aH\u0014J\u0018\u0010\u001b\u001a\u00020\r2\u0006\u0010\u001c\u001a\u00020\u00052\u0006\u0010\u001d\u001a\u00020\u0005H\u0014J\u001a\u0010\u001e\u001a\u00020\r2\u0012\u0010\u001f\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\r0\fR\u000e\u0010\b\u001a\u00020\u0005X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010\u000b\u001a\u0010\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\r\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0016\u0010\u0011\u001a\n \u0013*\u0004\u0018\u00010\u00120\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006 ", e={"Lcom/pelvito/bbao/com/pelvito/bbao/fan/customview/PulseItemView;", "Landroid/view/View;", "context", "Landroid/content/Context;", "index", "", "value", "(Landroid/content/Context;II)V", "MAX_VALUE", "mBoldStrokeWidth", "", "mCallBack", "Lkotlin/Function1;", "", "mCurrentValue", "mGradientPaint", "Landroid/graphics/Paint;", "mPulseName", "", "kotlin.jvm.PlatformType", "mRulerPaint", "mTextPaint", "mThinStrokeWidth", "mValue", "onDraw", "canvas", "Landroid/graphics/Canvas;", "onMeasure", "widthMeasureSpec", "heightMeasureSpec", "setGetRectWidthCallback", "callback", "app_productRelease"})
public final class PulseItemView
extends View {
    private final int MAX_VALUE;
    private float mCurrentValue;
    private Paint mRulerPaint;
    private Paint mGradientPaint;
    private Paint mTextPaint;
    private String mPulseName;
    private int mValue;
    private Function1<? super Integer, Unit> mCallBack;
    private float mBoldStrokeWidth;
    private float mThinStrokeWidth;

    public PulseItemView(@NotNull Context context, int index, int value) {
        super(context);
        Intrinsics.f(context, "context");
        // values in 50..60 are stretched up, values in 40..49 are shrunk down
        if (50 <= value && 60 >= value) {
            value = (int)(value * 1.2);
        } else if (40 <= value && 50 > value) {
            value = (int)(value / 1.2);
        }
        this.mValue = value;
        this.MAX_VALUE = 100;
        this.mCurrentValue = (float)this.MAX_VALUE / 2.0f;
        this.mRulerPaint = new Paint();
        this.mGradientPaint = new Paint();
        this.mTextPaint = new Paint();
        this.mPulseName = this.getResources().getStringArray(R.array.pulse)[index];
        this.mBoldStrokeWidth = ai.a(this.getContext(), 1.5f);
        this.mThinStrokeWidth = this.mBoldStrokeWidth / (float)2;
        this.mRulerPaint.setColor(this.getResources().getColor(R.color.colorPulseRuler));
        this.mRulerPaint.setAntiAlias(true);
        this.mRulerPaint.setStrokeWidth(this.mBoldStrokeWidth);
        this.mRulerPaint.setStyle(Paint.Style.STROKE);
        this.mTextPaint.setColor(this.getResources().getColor(R.color.white));
        this.mTextPaint.setTextSize(ai.e(context, R.dimen.text_middle));
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) return;
        float halfStroke = this.mBoldStrokeWidth / (float)2;
        float textSize = this.mTextPaint.getTextSize();
        canvas.drawText(this.mPulseName, (float)0, ((float)this.getMeasuredHeight() - textSize) / (float)2 + textSize, this.mTextPaint);
        float rulerLeft = textSize * (float)3;
        float rulerRight = (float)this.getMeasuredWidth() - halfStroke;
        float rulerBottom = (float)this.getMeasuredHeight() - halfStroke;
        int rectWidth = (int)(rulerRight - rulerLeft);
        Function1<? super Integer, Unit> callback = this.mCallBack;
        if (callback != null && rectWidth != 0) {
            callback.invoke(rectWidth);
            this.mCallBack = null;
        }
        int step = rectWidth / 24;
        boolean animating = true;
        for (int mark = 1; mark <= 23; ++mark) {
            // marks 10, 12 and 14 are drawn wider in the light ruler color
            if (mark != 10 && mark != 12 && mark != 14) {
                this.mRulerPaint.setColor(this.getResources().getColor(R.color.colorPulseRuler));
                this.mRulerPaint.setStrokeWidth(this.mThinStrokeWidth);
            } else {
                this.mRulerPaint.setColor(this.getResources().getColor(R.color.colorPulseRulerLight));
                this.mRulerPaint.setStrokeWidth(this.mBoldStrokeWidth * (float)2);
            }
            float markX = rulerLeft + (float)(mark * step);
            canvas.drawLine(markX, halfStroke, markX, rulerBottom, this.mRulerPaint);
        }
        this.mRulerPaint.setColor(this.getResources().getColor(R.color.colorPulseRuler));
        this.mRulerPaint.setStrokeWidth(this.mBoldStrokeWidth);
        boolean belowMiddle = this.mValue < 50;
        if (belowMiddle ? !(this.mCurrentValue > (float)this.mValue) : !(this.mCurrentValue < (float)this.mValue)) {
            animating = false;
        }
        float offset;
        if (belowMiddle) {
            offset = this.mBoldStrokeWidth;
        } else {
            offset = -this.mBoldStrokeWidth;
        }
        float barStart = (float)(rectWidth / 2) + rulerLeft + offset;
        float barEnd = (this.mCurrentValue - (float)(this.MAX_VALUE / 2)) / ((float)this.MAX_VALUE / 2.0f) * (float)rectWidth + barStart + offset;
        LinearGradient gradient;
        if (belowMiddle) {
            gradient = new LinearGradient(barStart, (float)0, (float)0, (float)0, this.getResources().getColor(R.color.colorGradientStartColor), this.getResources().getColor(R.color.colorGradientEndColor), Shader.TileMode.CLAMP);
        } else {
            gradient = new LinearGradient(barStart, (float)0, (float)rectWidth, (float)0, this.getResources().getColor(R.color.colorGradientStartColor), this.getResources().getColor(R.color.colorGradientEndColor), Shader.TileMode.CLAMP);
        }
        this.mGradientPaint.setAlpha((int)216.75);
        this.mGradientPaint.setShader(gradient);
        canvas.drawRect(barStart, (float)0, barEnd, rulerBottom, this.mGradientPaint);
        // move the current value step by step toward mValue and redraw
        if (animating) {
            this.mCurrentValue = belowMiddle ? this.mCurrentValue - 0.3f : this.mCurrentValue + 0.3f;
            this.postInvalidate();
        }
        canvas.drawRect(rulerLeft, halfStroke, rulerRight, rulerBottom, this.mRulerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), ai.a(this.getContext(), 30));
    }

    public final void setGetRectWidthCallback(@NotNull Function1<? super Integer, Unit> callback) {
        Intrinsics.f(callback, "callback");
        this.mCallBack = callback;
    }
}
