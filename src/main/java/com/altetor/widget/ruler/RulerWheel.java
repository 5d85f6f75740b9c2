/*
 * Draws a horizontally scrolling ruler whose integer tick position mCurrValue maps to a shown
 * value (divided by 10 in decimal mode), with the value and unit above the ruler and a fixed
 * center pointer. Touches go to a WheelHorizontalScroller, which calls back through
 * scrollingListener. doScroll adds pixel deltas to scrollingOffset and moves mCurrValue one tick
 * per full mLineDivder; onJustify snaps the leftover offset, and thatExceed scrolls an
 * out-of-range value back. onDraw waits until onSizeChanged has set the tick heights, and each
 * draw reads mCurrValue and scrollingOffset together to place ticks. A registered
 * OnWheelScrollListener receives start, change and finish events.
 */
package com.altetor.widget.ruler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvito.bbao.R;

import fan.zhang.system.func.ContextFuncKt;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RulerWheel extends View {
    /**
     * Tick moduli. In HALF mode every 2nd tick is long and labelled; in SCALE mode every 5th tick
     * is medium and every 10th is long and labelled.
     */
    public static final int MOD_TYPE_HALF = 2;
    public static final int MOD_TYPE_SCALE = 5;

    /**
     * Set when the scroller reports a start, so onFinished only sends an end notice after a start
     * notice.
     */
    private boolean isScrollingPerformed;
    /**
     * True once the current gesture has been judged horizontal and the parent told not to
     * intercept; cleared on up or cancel.
     */
    private boolean isDisallowIntercept;
    private boolean isScaleValue;
    private float mDownFocusX;
    private float mDownFocusY;
    /**
     * Value in ticks. It may leave 0..mMaxValue while dragging, which is why readers clamp it and
     * thatExceed scrolls it back.
     */
    private int mCurrValue;
    private int mMaxValue;
    private int mTextSize = 36;
    /**
     * Pixel shift left over after whole ticks are moved into mCurrValue; after each doScroll its
     * magnitude is below one mLineDivder.
     */
    private int scrollingOffset;
    /**
     * Pixel spacing between adjacent ticks, and also the drag distance that changes mCurrValue by
     * one.
     */
    private int mLineDivder;
    private int mLineColorMax;
    private int mLineColorMid;
    private int mLineColorMin;
    private int mModType = MOD_TYPE_SCALE;
    private String mUnit;
    /**
     * When true each tick is a tenth: getValue divides by 10, and labels show tick/10, or tick/20
     * in HALF mode.
     */
    private boolean mIsDecimalMode;
    private String mRulerDescribe; // 显示秤的名字


    private WheelHorizontalScroller scroller;
    private OnWheelScrollListener onWheelListener;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 中间那个大线
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tick lengths in pixels, set in onSizeChanged; they stay zero until then, and onDraw uses
     * that as its not-ready check.
     */
    private int mLineHeighMax;
    private int mLineHeighMid;
    private int mLineHeighMin;
    /**
     * Width of "0" in the label paint, reused as the vertical gap between the long-tick reference
     * height and a label baseline.
     */
    private float mTpDesiredWidth;
    /**
     * A value of 0 turns off the rounded clip in onDraw.
     */
    private int mRulerRadius; // 秤角度，圆角
    private int mMiddleLineColor; // 中间刻度线

    public RulerWheel(Context context) {
        this(context, null);
    }

    public RulerWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // scrollingListener is a field initializer, so it has already run here and the scroller
        // receives a non-null callback.
        scroller = new WheelHorizontalScroller(context, scrollingListener);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerWheel);
        linePaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.RulerWheel_scaleWidth, 4));
        mLineColorMax = a.getColor(R.styleable.RulerWheel_lineColorMax, getResources().getColor(R.color.colorPrimaryGray));
        mLineColorMid = a.getColor(R.styleable.RulerWheel_lineColorMid, getResources().getColor(R.color.colorPrimaryGray));
        mLineColorMin = a.getColor(R.styleable.RulerWheel_lineColorMin, getResources().getColor(R.color.colorPrimaryGray));

        mIsDecimalMode = a.getBoolean(R.styleable.RulerWheel_isDecimal, true);
        mRulerRadius = a.getDimensionPixelOffset(R.styleable.RulerWheel_ruler_radius, 0);
        mMiddleLineColor = a.getColor(R.styleable.RulerWheel_middle_line_color, getResources().getColor(R.color.color5BC413));

        mUnit = a.getString(R.styleable.RulerWheel_unit);
        // The label size is fixed at 16 dp whatever the field default.
        mTextSize = dp2Px(16);
        mRulerDescribe = a.getString(R.styleable.RulerWheel_rulerDescribe);

        mCurrValue = a.getInteger(R.styleable.RulerWheel_def_value, 0);
        mMaxValue = a.getInteger(R.styleable.RulerWheel_max_value, 100);
        // Mode attribute 1 selects HALF and any other value selects SCALE; this must run before
        // obtainLineDivder, whose default depends on mModType.
        mModType = obtainMode(a.getInteger(R.styleable.RulerWheel_mode, 0));

        // A zero divider attribute means the mode default: 80 px for HALF, 20 px for SCALE.
        mLineDivder = obtainLineDivder(a.getDimensionPixelSize(R.styleable.RulerWheel_line_divider, 0));

        isScaleValue = a.getBoolean(R.styleable.RulerWheel_showScaleValue, false);

        textPaint.setTextSize(mTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.black_));
        mTpDesiredWidth = Layout.getDesiredWidth("0", textPaint);

        a.recycle();
    }

    /**
     * Rounds to one decimal; e.g. 12.34f yields 12.3.
     */
    public static float decimalFormatFloat(Object in) {
        return decimalFormatFloat(in, "#.0");
    }

    public static float decimalFormatFloat(Object in, String formit) {
        DecimalFormat nf = new DecimalFormat(formit, DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Formats to the given pattern and parses the text back, rounding the float to that
        // precision; the root locale's '.' separator is what Float.valueOf reads.
        return Float.valueOf(nf.format(in));
    }

    public void setUnit(String mUnit) {
        this.mUnit = mUnit;
        postInvalidate();
    }

    public void setValue(int currValue) {
        // Only the lower bound is enforced; a value above mMaxValue is kept, and is clamped only
        // when getValue or the listener code reads it.
        mCurrValue = currValue < 0 ? 0 : currValue;
        postInvalidate();
    }

    public void setValue(int currValue, int maxValue) {
        // A negative max falls back to 100 and a negative value to 0. This uses invalidate rather
        // than postInvalidate, so the call belongs on the UI thread.
        if (maxValue < 0) maxValue = 100;
        if (currValue < 0) currValue = 0;
        mCurrValue = currValue;
        mMaxValue = maxValue;
        invalidate();
    }

    public int getRulerTop(int top) {
        // The ruler band starts 35 dp below the given top, which leaves room for the describe text
        // and the value drawn above it.
        return top + dp2Px(35);
    }

    public float getValue() {
        // Clamps ticks to 0..mMaxValue, then scales and rounds. E.g. 123 ticks give 12.3 in
        // decimal mode and 123.0 otherwise, and -5 gives 0.
        return decimalFormatFloat(Math.min(Math.max(0, mCurrValue), mMaxValue) / (float) (mIsDecimalMode ? 10 : 1));
    }

    public int getValueInt() {
        // Truncates toward zero, so 12.3 gives 12.
        return (int) getValue();
    }

    public void setRulerDescribe(String rulerDescribe) {
        mRulerDescribe = rulerDescribe;
        postInvalidate();
    }

    public void setRulerInformation(RulerDescribe describe) {
        // Applies all five settings at once; scrollingOffset is left as it is.
        mUnit = describe.unit;
        mRulerDescribe = describe.describe;
        mMaxValue = describe.maxValue;
        mCurrValue = describe.defaultValue;
        mIsDecimalMode = describe.isDecimalMode;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int hh = h;
        // Zero-size passes are skipped, so the heights stay zero and onDraw keeps waiting.
        if (w == 0 || h == 0) return;
        h = hh - getPaddingTop() - getPaddingBottom();
        // Long ticks get 6/16 of the padded height, and short and medium ticks get 38/160. E.g. a
        // 160 px inner height yields 60 px and 38 px, so medium and short ticks share one length.
        mLineHeighMax = (int) (h * 6 / 16.0f);
        mLineHeighMin = (int) (h * 38 / 160.0);
        mLineHeighMid = mLineHeighMin;
    }

    private int obtainMode(int mod) {
        return mod == 1 ? MOD_TYPE_HALF : MOD_TYPE_SCALE;
    }

    private int obtainLineDivder(int lineDivder) {
        if (lineDivder == 0) {
            // Stores the default in the field directly; the constructor also assigns the returned
            // value.
            mLineDivder = mModType == MOD_TYPE_HALF ? 80 : 20;
            return mLineDivder;
        }
        return lineDivder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ruler height is fixed at 80 dp rather than taken from the view size; it sets the
        // label offset and the pointer length.
        int hh = dp2Px(80);

        //全部初始化结束才允许画
        if (mLineHeighMin == 0) return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = hh - getPaddingTop() - getPaddingBottom();
        int top = getRulerTop(getPaddingTop());

        // 绘制数字
        drawCenterValueText(canvas, width, height, top);

        // The clip comes after the value text, so the text above the ruler is not cut. The rounded
        // rect runs from top to the measured height, and the background, ticks and pointer all
        // stay inside it.
        if (mRulerRadius != 0) {
            Path path = new Path();
            RectF oval = new RectF(0, top, width, getMeasuredHeight());
            path.addRoundRect(oval, mRulerRadius, mRulerRadius, Path.Direction.CW);
            canvas.clipPath(path, Region.Op.INTERSECT);
        }

        drawBg(canvas, width, height, top);

        // 绘制刻度尺
        drawScaleLine(canvas, width, height, top);

        // 绘制尺子中间指针
        drawMiddleLine(canvas, width, height, top);


    }

    // 绘制尺子中间指针
    private void drawMiddleLine(Canvas canvas, int width, int height, int top) {
        // The pointer sits at the horizontal center, where the tick equal to mCurrValue is drawn,
        // shifted by scrollingOffset.
        float startX = width / 2;
        float startY = top;

        markPaint.setColor(mMiddleLineColor);
        markPaint.setStrokeWidth(dp2Px(2));
        // Its length is 90/160 of the ruler height.
        canvas.drawLine(startX, startY, startX, startY + getScaleHeight(height, 90), markPaint);
    }

    /**
     * 绘制刻度尺
     *
     * @param canvas 画布
     * @param width  宽度
     * @param height 尺子高度
     * @param top    起始高度
     */
    private void drawScaleLine(Canvas canvas, int width, int height, int top) {
        // The reference height is 105/160 of the ruler height, and labels sit one mTpDesiredWidth
        // below it.
        float scaleHeightBig = getScaleHeight(height, 105);
        int count2Right;
        float dividerSum;
        float startX = width / 2f;
        // Enough ticks to cover half the width plus two spare. E.g. width 400 and divider 20 give
        // startX 200 and 12 passes per side.
        count2Right = (int) Math.ceil(startX / mLineDivder) + 2;
        dividerSum = startX;

        int yZhou = scrollingOffset;
        int xZhou = mCurrValue;
        float tpMarginTop = mTpDesiredWidth;

        // Each pass draws tick mCurrValue+i right of center and tick mCurrValue−i left of it, both
        // shifted by scrollingOffset. Pass i = 0 runs through both halves, so each half draws the
        // center tick.
        for (int i = 0; i < count2Right; i++) {
            // 绘制右边
            float drawX = dividerSum + mLineDivder * i + yZhou;
            int drawValue = xZhou + i;
            // Ticks past the right edge or outside 0..mMaxValue are skipped, so the ruler stops at
            // its limits.
            if (drawX <= width && drawValue >= 0 && drawValue <= mMaxValue) {
                // Chooses the tick kind. In SCALE mode value 30 is long with label 3 (decimal) or
                // 30, value 35 is medium and value 33 short; in HALF mode value 40 is long with
                // label 2 (decimal).
                if (drawValue % mModType == 0) {
                    if (mModType == MOD_TYPE_HALF) {
                        linePaint.setColor(mLineColorMax);
                        canvas.drawLine(drawX, top, drawX, top + mLineHeighMax, linePaint);
                        if (isScaleValue)
                            canvas.drawText(String.valueOf(drawValue / (mIsDecimalMode ? 20 : 2)), drawX, top + scaleHeightBig + tpMarginTop, textPaint);
                    } else if (mModType == MOD_TYPE_SCALE) {
                        if (drawValue % 10 == 0) {
                            linePaint.setColor(mLineColorMax);
                            canvas.drawLine(drawX, top, drawX, top + mLineHeighMax, linePaint);
                            if (isScaleValue)
                                canvas.drawText(String.valueOf(drawValue / (mIsDecimalMode ? 10 : 1)), drawX, top + scaleHeightBig + tpMarginTop, textPaint);
                        } else {
                            linePaint.setColor(mLineColorMid);
                            canvas.drawLine(drawX, top, drawX, top + mLineHeighMid, linePaint);
                        }

                    }
                } else {
                    linePaint.setColor(mLineColorMin);
                    canvas.drawLine(drawX, top, drawX, top + mLineHeighMin, linePaint);
                }
            }

            // 绘制左边
            float drawXL = dividerSum - i * mLineDivder + yZhou;
            int drawValueL = xZhou - i;

            // The left half stops at the left padding rather than at zero; it uses the same tick
            // kinds as the right half.
            if (drawXL > getPaddingLeft() && drawValueL >= 0 && drawValueL <= mMaxValue) {
                if (drawValueL % mModType == 0) {
                    if (mModType == MOD_TYPE_HALF) {
                        linePaint.setColor(mLineColorMax);
                        canvas.drawLine(drawXL, top, drawXL, top + mLineHeighMax, linePaint);
                        if (isScaleValue)
                            canvas.drawText(String.valueOf(drawValueL / (mIsDecimalMode ? 20 : 2)), drawXL, top + scaleHeightBig + tpMarginTop, textPaint);
                    } else if (mModType == MOD_TYPE_SCALE) {
                        // 大线
                        if (drawValueL % 10 == 0) {
                            linePaint.setColor(mLineColorMax);
                            canvas.drawLine(drawXL, top, drawXL, top + mLineHeighMax, linePaint);
                            if (isScaleValue)
                                canvas.drawText(String.valueOf(drawValueL / (mIsDecimalMode ? 10 : 1)), drawXL, top + scaleHeightBig + tpMarginTop, textPaint);
                        } else {
                            linePaint.setColor(mLineColorMid);
                            canvas.drawLine(drawXL, top, drawXL, top + mLineHeighMid, linePaint);
                        }

                    }
                } else { // 小线
                    linePaint.setColor(mLineColorMin);
                    canvas.drawLine(drawXL, top, drawXL, top + mLineHeighMin, linePaint);
                }
            }
        }
    }

    /**
     * 绘制尺子背景颜色
     */
    private void drawBg(Canvas canvas, int width, int height, int top) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.gray_e7));
        // Fills from the ruler top to the full view height, inside the rounded clip when a radius
        // is set.
        canvas.drawRect(0, top, width, getHeight(), paint);
    }

    /**
     * 绘制中心 数字，多少kg
     *
     * @param canvas 画布
     * @param width  宽度
     * @param height 尺子高度
     * @param top    起始高度
     */
    private void drawCenterValueText(Canvas canvas, int width, int height, int top) {
        float kg = getValue();

        int half = width / 2;
        int size = dp2Px(25);
        mValuePaint.setTextSize(size);
        mValuePaint.setColor(getResources().getColor(R.color.color5BC413));

        // 文字

        if (!TextUtils.isEmpty(mRulerDescribe)) {
            int sizeUnitRuler = dp2Px(16);
            mValuePaint.setTextSize(sizeUnitRuler);
            mValuePaint.setTextAlign(Paint.Align.LEFT);
            // The describe text is left aligned 15 dp in, with its baseline at 1.5 times its 16 dp
            // size.
            canvas.drawText(mRulerDescribe, dp2Px(15), (float) (sizeUnitRuler * 1.5), mValuePaint);
        }

        // 数字
        mValuePaint.setTextSize(size);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        String str = String.valueOf(kg);
        Rect iRect = new Rect();

        // In whole-number mode getValue yields e.g. 123.0, whose string "123.0" becomes "123"
        // here.
        if (!mIsDecimalMode) str = str.replace(".0", "");

        // The bounds are measured at the 25 dp size before the size changes, so iRect.right/2
        // approximates half the centered text's width.
        mValuePaint.getTextBounds(str, 0, str.length(), iRect);
        canvas.drawText(str, half, size, mValuePaint);

        // 单位
        int sizeUnit = dp2Px(12);
        mValuePaint.setTextSize(sizeUnit);
        mValuePaint.setColor(getResources().getColor(R.color.color5BC413));
        mValuePaint.setTextAlign(Paint.Align.LEFT);
        if (mUnit != null) {
            // The unit starts 5 dp right of the centered value's right edge, with its baseline at
            // its 12 dp size.
            canvas.drawText(mUnit, half + iRect.right / 2 + dp2Px(5), sizeUnit, mValuePaint);
        }
    }

    private int dp2Px(int dip) {
        return ContextFuncKt.dp2px(getContext(), dip);
    }

    public float getScaleHeight(int tempHeight, int scale) {
        // Scales a height by scale/160; e.g. 160 px with scale 90 gives 90 px.
        return tempHeight * scale / 160f;
    }

    protected void notifyScrollingListeners(int kg, int g) {
        onWheelListener.onChanged(this, kg, g);
    }

    private void notifyScrollingListenersAboutStart() {
        if (onWheelListener != null)
            onWheelListener.onScrollingStarted(this);

    }

    private void notifyScrollingListenersAboutEnd() {
        if (onWheelListener != null)
            onWheelListener.onScrollingFinished(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        // The height is 115 dp whatever the spec says; the width follows the spec.
        int height = dp2Px(115);

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled ruler consumes touches without scrolling.
        if (!isEnabled()) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownFocusX = event.getX();
                mDownFocusY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDisallowIntercept) {
                    // Movement that is more horizontal than vertical claims the gesture so a
                    // scrolling parent cannot take it; this check runs only until the first claim
                    // in a gesture.
                    boolean interceptMoveEvent = Math.abs(event.getY() - mDownFocusY) < Math.abs(event.getX() - mDownFocusX);
                    if (interceptMoveEvent) {
                        isDisallowIntercept = true;
                        if (getParent() != null)
                            getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the claim at the end of each gesture so the parent can intercept the
                // next one.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                isDisallowIntercept = false;
                break;
        }
        // Each event of an enabled ruler, including the down, reaches the scroller, which drives
        // scrollingListener.
        return scroller.onTouchEvent(event);
    }

    private boolean thatExceed() {
        // Pixel distance back into range. E.g. with divider 20, value -3 gives -60, value max+2
        // gives 40, and an in-range value gives 0.
        int step = mCurrValue < 0 ? mCurrValue * mLineDivder : (mCurrValue > mMaxValue ? (mCurrValue - mMaxValue) * mLineDivder : 0);
        if (step != 0) {
            // The offset is zeroed before the scroller is asked to cover the overshoot, and
            // returning true stops the callers from finishing or snapping this time.
            scrollingOffset = 0;
            scroller.scroll(-step, 100);
            return true;
        }
        return false;
    }

    WheelHorizontalScroller.ScrollingListener scrollingListener = new WheelHorizontalScroller.ScrollingListener() {
        @Override
        public void onStarted() {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }

        @Override
        public void onScroll(int distance) {
            doScroll(distance);
        }

        @Override
        public void onFinished() {
            // An out-of-range value starts a corrective scroll instead, so the end notice waits
            // for a later finish.
            if (thatExceed()) return;
            if (isScrollingPerformed) {
                notifyScrollingListenersAboutEnd();
                isScrollingPerformed = false;
            }
            // Clears the sub-tick shift so the ruler rests exactly on mCurrValue.
            scrollingOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            if (thatExceed()) return;
            // Snaps toward the nearest tick when the leftover exceeds 1 px. With divider 20,
            // offset -13 passes 7, offset 13 passes -7, and offset 6 passes 6.
            if (Math.abs(scrollingOffset) > 1) {
                if (scrollingOffset < -mLineDivder / 2) {
                    scroller.scroll(mLineDivder + scrollingOffset, 0);
                } else if (scrollingOffset > mLineDivder / 2) {
                    scroller.scroll(scrollingOffset - mLineDivder, 0);
                } else {
                    scroller.scroll(scrollingOffset, 0);
                }
            }
        }
    };

    private void doScroll(int delta) {
        scrollingOffset += delta;
        // Integer division truncates toward zero. With divider 20, offset 45 lowers the value by 2
        // and leaves 5; offset -25 raises it by 1 and leaves -5.
        int count = scrollingOffset / mLineDivder;
        if (count != 0) {
            int oValue = Math.min(Math.max(0, mCurrValue), mMaxValue);
            mCurrValue -= count;
            scrollingOffset -= count * mLineDivder;
            // Both values are clamped to 0..mMaxValue, so they can be equal while the raw value is
            // beyond a limit.
            if (onWheelListener != null)
                onWheelListener.onChanged(this, oValue, Math.min(Math.max(0, mCurrValue), mMaxValue));
        }
        invalidate();
    }

    public void setScrollingListener(OnWheelScrollListener scrollingListener) {
        // Only one listener is held, and a new one replaces the previous one.
        onWheelListener = scrollingListener;
    }


    public void removeScrollingListener() {
        onWheelListener = null;
    }


    public interface OnWheelScrollListener {

        /**
         * Receives the clamped tick values before and after a move, not the scaled display value.
         */
        void onChanged(RulerWheel wheel, int kg, int g);

        void onScrollingStarted(RulerWheel wheel);

        void onScrollingFinished(RulerWheel wheel);

    }

    /**
     * Bundles the settings that setRulerInformation applies. isDecimalMode is private but still
     * readable by the enclosing RulerWheel.
     */
    public static class RulerDescribe {
        public String describe;
        public String unit;
        public int defaultValue;
        public int maxValue;
        private boolean isDecimalMode;

        public RulerDescribe(String unit, String describe, int defaultValue, int maxValue, boolean isDecimalMode) {
            this.unit = unit;
            this.describe = describe;
            this.defaultValue = defaultValue;
            this.maxValue = maxValue;
            this.isDecimalMode = isDecimalMode;
        }
    }
}
