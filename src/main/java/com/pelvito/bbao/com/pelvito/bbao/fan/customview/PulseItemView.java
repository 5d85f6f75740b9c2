package com.pelvito.bbao.com.pelvito.bbao.fan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.pelvito.bbao.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
        this.mBoldStrokeWidth = AnkoKt.dip(this.getContext(), 1.5f);
        this.mThinStrokeWidth = this.mBoldStrokeWidth / 2f;
        this.mRulerPaint.setColor(this.getResources().getColor(R.color.colorPulseRuler));
        this.mRulerPaint.setAntiAlias(true);
        this.mRulerPaint.setStrokeWidth(this.mBoldStrokeWidth);
        this.mRulerPaint.setStyle(Paint.Style.STROKE);
        this.mTextPaint.setColor(this.getResources().getColor(R.color.white));
        this.mTextPaint.setTextSize(AnkoKt.dimen(context, R.dimen.text_middle));
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) return;
        float halfStroke = this.mBoldStrokeWidth / 2f;
        float textSize = this.mTextPaint.getTextSize();
        canvas.drawText(this.mPulseName, 0f, ((float)this.getMeasuredHeight() - textSize) / 2f + textSize, this.mTextPaint);
        float rulerLeft = textSize * 3f;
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
                this.mRulerPaint.setStrokeWidth(this.mBoldStrokeWidth * 2f);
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
        float barEnd = (this.mCurrentValue - (float)(this.MAX_VALUE / 2)) / ((float)this.MAX_VALUE / 2.0f) * (float)(rectWidth / 2) + barStart + offset;
        LinearGradient gradient;
        if (belowMiddle) {
            gradient = new LinearGradient(barStart, 0f, 0f, 0f, this.getResources().getColor(R.color.colorGradientStartColor), this.getResources().getColor(R.color.colorGradientEndColor), Shader.TileMode.CLAMP);
        } else {
            gradient = new LinearGradient(barStart, 0f, (float)rectWidth, 0f, this.getResources().getColor(R.color.colorGradientStartColor), this.getResources().getColor(R.color.colorGradientEndColor), Shader.TileMode.CLAMP);
        }
        this.mGradientPaint.setAlpha(216);
        this.mGradientPaint.setShader(gradient);
        canvas.drawRect(barStart, 0f, barEnd, rulerBottom, this.mGradientPaint);
        // move the current value step by step toward mValue and redraw
        if (animating) {
            this.mCurrentValue = belowMiddle ? this.mCurrentValue - 0.3f : this.mCurrentValue + 0.3f;
            this.postInvalidate();
        }
        canvas.drawRect(rulerLeft, halfStroke, rulerRight, rulerBottom, this.mRulerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), AnkoKt.dip(this.getContext(), 30));
    }

    public final void setGetRectWidthCallback(@NotNull Function1<? super Integer, Unit> callback) {
        this.mCallBack = callback;
    }
}
