/*
 * Draws a horizontal immunity scale: a bar bitmap stretched across the view, the current value as
 * text above it, a marker bitmap at that value's position, and the two thresholds plus end
 * captions below. setImage must run first to load and scale both bitmaps and set up the text
 * paint; until then onDraw draws nothing. setProgress stores the value and schedules a redraw,
 * while setRange changes the thresholds that map values to x positions.
 */
package com.pelvito.bbao.com.pelvito.bbao.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.pelvito.bbao.R
import com.pelvito.bbao.fan.Screen

import fan.zhang.system.func.getDimensPx
import fan.zhang.system.func.getResourceColor

class ImmunityScaleImageView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {

    private lateinit var mBarBitmap: Bitmap
    private lateinit var mKeDuBitmap: Bitmap
    private val mBarPaint = Paint()
    private val mTextPaint = Paint()
    /**
     * -1 means no value set; the marker bitmap is skipped while it holds.
     */
    private var mProgress:Float = -1.0f
    private var range = 55.0f
    private var range2 =  75.0f

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!::mBarBitmap.isInitialized || !::mKeDuBitmap.isInitialized) return
        canvas?.run {
            val textHeight = mTextPaint.textSize
            mTextPaint.textAlign = Paint.Align.LEFT
            val rawTextSize = mTextPaint.textSize
            mTextPaint.textAlign = Paint.Align.CENTER
            // Maps the value so range falls at one third and range2 at two thirds of the width;
            // with 55 and 75 the span is 35 to 95, so 55 gives width*20/60.
            var posX = (width*(mProgress-(2* range - range2))/(3*(range2-range)))
            if(posX < 0){
                posX = 0F
            }else if (mProgress > 92){
                posX = width * 0.95f
            }
            drawText("$mProgress",posX,rawTextSize-2,mTextPaint)
            val spaceHeight = textHeight*1.5f
            val src = Rect(0,0,mBarBitmap.width, mBarBitmap.height)
            // The bar is stretched to the view width and placed 1.5 text sizes down, leaving room
            // for the value text above.
            val dst = Rect(0,spaceHeight.toInt(), 0 + width, spaceHeight.toInt() + mBarBitmap.height)
            drawBitmap(mBarBitmap, src, dst, mBarPaint)

            val bottomY = spaceHeight + mBarBitmap.height + mTextPaint.textSize * 1.5f
            //下方的值
            mTextPaint.textAlign = Paint.Align.CENTER
            drawText(range.toString(),this@ImmunityScaleImageView.width * 0.33f,bottomY,mTextPaint)
            drawText(range2.toString(),this@ImmunityScaleImageView.width * 0.66f,bottomY,mTextPaint)
            mTextPaint.textAlign = Paint.Align.LEFT
            drawText("免疫力差",5f,bottomY,mTextPaint)
            mTextPaint.textAlign = Paint.Align.RIGHT
            drawText("免疫力好",this@ImmunityScaleImageView.width.toFloat()-5,bottomY,mTextPaint)


            if(mProgress!=-1.0f) {
                // Same mapping as the value text, shifted 15 px left and not clamped, with its top
                // at one text size.
                drawBitmap(mKeDuBitmap, width * (mProgress - (2 * range - range2)) / (3 * (range2 - range)) - 15, rawTextSize, mBarPaint)
            }

        }
    }

    /**
     * Scales the bar to 80% of the screen width keeping its aspect ratio, and the marker to 1.5
     * times that bar height.
     */
    fun setImage(bar: Int = R.drawable.bar4part) {
        val bar = BitmapFactory.decodeResource(context.resources, bar)
        // Also writes the display size into the shared Screen fields.
        Screen.mScreenWidth = resources.displayMetrics.widthPixels
        Screen.mScreenHeight = resources.displayMetrics.heightPixels
        val barWidth = (Screen.mScreenWidth * 0.8).toInt()
        val barHeight = bar.height.toFloat() / bar.width * barWidth
        mBarBitmap = Bitmap.createScaledBitmap(bar, barWidth, barHeight.toInt(), true)
        mBarPaint.isAntiAlias = true
        mTextPaint.isAntiAlias = true
        mTextPaint.color = context.getResourceColor(R.color.color555)
        mTextPaint.textSize = context.getDimensPx(R.dimen.text_small).toFloat()
        val bmp = BitmapFactory.decodeResource(context.resources, R.drawable.ic_kedu)
        val h = barHeight*1.5f
        val w = bmp.width.toFloat()/bmp.height*h
        mKeDuBitmap = Bitmap.createScaledBitmap(bmp,w.toInt(),h.toInt(),true)

    }

    // The same with a whole-number value, as the report screens pass it.
    fun setProgress(progress: Int) = setProgress(progress.toFloat())

    fun setProgress(progress: Float) {
        mProgress = progress

        // postInvalidate lets this be called off the UI thread.
        postInvalidate()
    }

    /**
     * No redraw is requested here; the new thresholds show on the next draw. Equal values make the
     * mapping's divisor zero.
     */
    fun setRange(range: Float,range2: Float){
        this.range = range
        this.range2 = range2
    }
}
