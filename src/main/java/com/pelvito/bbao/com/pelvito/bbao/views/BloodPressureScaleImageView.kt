/*
 * Draws a bar scale: three labels above, the bar bitmap stretched to the canvas width, then the
 * two range values and end labels below, plus a marker bitmap placed by the progress value.
 * setImage must run first, since it loads and scales both bitmaps and sets up the paints; until
 * then onDraw draws nothing. setProgress stores the value and requests a redraw, while setRange
 * only stores the two bounds.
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

class BloodPressureScaleImageView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    /**
     * The value -1 means no marker is drawn; any other value places the marker.
     */
    private var mProgress = -1.0f
    private var range = 60.0f
    private var range2 = 90.0f

    // The same with a whole-number value, as the report screens pass it.
    fun setProgress(progress: Int) = setProgress(progress.toFloat())

    fun setProgress(progress:Float){
        this.mProgress = progress
        this.postInvalidate()
    }

    /**
     * No redraw is requested here, so new bounds appear only on the next draw, for example after
     * setProgress.
     */
    fun setRange(range:Float, range2:Float){
        this.range = range
        this.range2 = range2
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Both bitmaps are lateinit and assigned only in setImage, so drawing before that call
        // returns here instead of throwing.
        if(!::mBarBitmap.isInitialized) return
        if(!::mKeDuBitmap.isInitialized) return
        canvas?.apply {
            val viewWidth = this@BloodPressureScaleImageView.width
            var currentSize = mTextPaint.textSize

            //顯示上及下. label
            mTextPaint.textAlign = Paint.Align.LEFT
            drawText("厥證虛勞", 5.0f, currentSize, mTextPaint)
            mTextPaint.textAlign = Paint.Align.RIGHT
            drawText("肝陽上亢", viewWidth - 5f, currentSize, mTextPaint)
            mTextPaint.textAlign = Paint.Align.CENTER
            drawText("心火腎水調和", viewWidth / 2f, currentSize, mTextPaint)


            // currentSize tracks the running y position as each row is laid out downward.
            currentSize += mTextPaint.textSize / 2

            val srcRect = Rect()
            srcRect.left = 0
            srcRect.top = 0
            srcRect.right = mBarBitmap.width
            srcRect.bottom = mBarBitmap.height

            val desRect = Rect()
            desRect.left = 0
            desRect.top = currentSize.toInt()
            desRect.right = canvas.width
            // The destination keeps the bitmap's height but takes the full canvas width, so the
            // bar may be stretched horizontally.
            desRect.bottom = desRect.top + mBarBitmap.height

            // 顯示 bar
            drawBitmap(mBarBitmap, srcRect, desRect, mBarPaint)

            currentSize += mBarBitmap.height
            currentSize += mTextPaint.textSize*1.5f
            mTextPaint.textAlign = Paint.Align.CENTER
            drawText(range.toString(), viewWidth * 0.33f, currentSize, mTextPaint)
            drawText(range2.toString(), viewWidth * 0.66f, currentSize, mTextPaint)

            //顯示左及右 label
            mTextPaint.textAlign = Paint.Align.LEFT
            drawText("低位压", 5.0f, currentSize, mTextPaint)
            mTextPaint.textAlign = Paint.Align.RIGHT
            drawText("高位压", viewWidth - 5f, currentSize, mTextPaint)

            //處理刻度問題
            //把刻度表示在尺上
            if (this@BloodPressureScaleImageView.mProgress != -1.0f) {
                // Maps range to one third and range2 to two thirds of the width, matching the
                // labels at 0.33 and 0.66; with 60 and 90, offset is width*(progress-30)/90, so 60
                // gives width/3 and 120 gives the full width.
                val offset = canvas.width * (this@BloodPressureScaleImageView.mProgress - (2 * range - range2)) / ((range2 - range)*3)
                // The marker is shifted 15 px left and its top sits at one text height.
                drawBitmap(mKeDuBitmap, offset - 15, mTextPaint.textSize, mBarPaint)
            }
        }
    }

    fun setImage(bar: Int = R.drawable.bar3part) {
        mBarBitmap = BitmapFactory.decodeResource(context.resources, bar)
        // Also writes the display size into the shared Screen fields.
        Screen.mScreenWidth = resources.displayMetrics.widthPixels
        Screen.mScreenHeight = resources.displayMetrics.heightPixels
        // The bar is scaled to 80% of screen width with its aspect ratio kept, so 1080 px gives
        // 864.
        val width = (0.8 * Screen.mScreenWidth).toInt()
        val height = (mBarBitmap.height.toFloat() / mBarBitmap.width) * width
        mBarBitmap = Bitmap.createScaledBitmap(mBarBitmap, width, height.toInt(), true)

        mBarPaint.isAntiAlias = true
        mTextPaint.isAntiAlias = true
        mTextPaint.color = context.getResourceColor(R.color.color555)
        mTextPaint.textSize = context.getDimensPx(R.dimen.text_small).toFloat()

        mKeDuBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_kedu)
        // The marker is 1.5 times the scaled bar height, with its width keeping the source aspect
        // ratio.
        mKeDuBitmap = Bitmap.createScaledBitmap(mKeDuBitmap,
                ((mKeDuBitmap.width.toFloat() / mKeDuBitmap.height) * (height * 1.5f)).toInt(),
                (height * 1.5f).toInt(), true)
    }

    private val mBarPaint = Paint()
    private val mTextPaint = Paint()

    private lateinit var mBarBitmap: Bitmap
    private lateinit var mKeDuBitmap: Bitmap

}
