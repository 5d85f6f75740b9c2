/*
 * Draws a progress ring in three layers: a thin circle, three fixed 60-degree outer arcs, and an
 * arc that grows clockwise from the top. start() draws the first degree and posts a delayed
 * redraw. Each onDraw then calls continueRun(), which advances the angle and posts the next
 * redraw, so the animation is a self-sustaining chain of invalidations. pauseRun() breaks that
 * chain, and fastRun() speeds it up. The callback from start() receives each change in the
 * whole-number percentage.
 */
package com.altetor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.pelvito.bbao.R

import fan.zhang.system.func.dp2px
import fan.zhang.utils.logI
import fan.zhang.utils.logd

class FaceRecoginizeProgressView : View {
    private val mProgressPaint = Paint()
    private val mOuterPaint = Paint()
    private val mCirclePaint = Paint()
    private var mProgressCallback: ((Int, Boolean) -> Unit)? = null
    var mComplete = false

    // 画笔宽度
    private val mPaintWidth = context.dp2px(5f).toFloat()
    /**
     * Angle of the progress arc in degrees; it stays 0 until start() runs, and both the drawing
     * and the reported percentage come from it.
     */
    private var mSweepAngle = 0f
    private var mPaused = false
    private var mFastSpeed = false
    /**
     * Gap between steps: duration / 360 with integer division, so the default 23000 gives 63 ms
     * per degree.
     */
    private var mDelayTimeMills = 0L
    private var mStartTimeMills = 0L

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mProgressPaint.apply {
            color = resources.getColor(R.color.colorPulseRuler)
            strokeWidth = mPaintWidth
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        mOuterPaint.apply {
            color = resources.getColor(R.color.titleColor)
            strokeWidth = mPaintWidth
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        mCirclePaint.apply {
            color = resources.getColor(R.color.colorPrimaryBlue)
            strokeWidth = context.dp2px(1f).toFloat()
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }

    private var mProgress = 0

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        canvas.drawCircle(width / 2f, height / 2f, (width - mPaintWidth * 2) / 2f, mCirclePaint)
        val wh = mPaintWidth / 2
        val wmh = width - wh
        val hmh = height - wh
        // The three arcs start 120 degrees apart, which leaves equal gaps between them. The rect
        // is inset by half the stroke so each stroke stays inside the view.
        canvas.drawArc(wh, wh, wmh, hmh, -90f, 60f, false, mOuterPaint)
        canvas.drawArc(wh, wh, wmh, hmh, 30f, 60f, false, mOuterPaint)
        canvas.drawArc(wh, wh, wmh, hmh, 150f, 60f, false, mOuterPaint)

        // Inset one more stroke width so the progress arc sits inside the outer ring.
        val offset = wh + mPaintWidth
        val progress = mSweepAngle
        canvas.drawArc(offset, offset, width - offset, height - offset, -90f, progress, false, mProgressPaint)

        // An idle view (angle 0) neither animates nor calls back.
        if (progress - 0.1f > 0) {
            when {
                // At 360 the chain ends, because no further redraw is posted.
                progress >= 360 -> {
                    logI("结束，耗时：${System.currentTimeMillis() - mStartTimeMills}")
                }
                mPaused -> {
                    logd("暂停...")
                }
                else -> continueRun()
            }

            // the angle may have advanced in continueRun()
            val value = (mSweepAngle * 100 / 360f).toInt()
            // The percentage is truncated, so angle 180 gives 50. A fast step can push the angle
            // to just under 362.5, which still truncates to 100.
            if (value != mProgress) {
                mProgress = value
                mComplete = mProgress == 100
                mProgressCallback?.invoke(mProgress, mComplete)
            }
        }
    }

    /**
     * A redraw that is already posted still runs once. It then sees the flag and posts no further
     * redraw, so the ring stays still until continueRun() is called.
     */
    fun pauseRun() {
        mPaused = true
    }

    fun continueRun() {
        mPaused = false
        mSweepAngle += if (mFastSpeed) 2.5f else 1f
        postInvalidateDelayed(mDelayTimeMills)
    }

    /**
     * Affects the next step: redraws are then posted with no delay, and each step adds 2.5
     * degrees.
     */
    fun fastRun() {
        mDelayTimeMills = 0L
        mFastSpeed = true
    }

    fun start(duration: Long = 23000, progressCallBack: (Int, Boolean) -> Unit) {
        mProgressCallback = progressCallBack
        mComplete = false
        mDelayTimeMills = duration / 360
        mStartTimeMills = System.currentTimeMillis()
        mSweepAngle = 0f
        // Starting at 1 lets the first onDraw pass the nonzero check, which keeps the chain going.
        mSweepAngle += 1f
        postInvalidateDelayed(mDelayTimeMills)
    }
}
