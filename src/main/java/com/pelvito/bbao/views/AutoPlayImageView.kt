/*
 * Plays a list of drawable resource IDs in turn through a Runnable that reposts itself on a
 * main-looper Handler. start stores the interval and looping flag and posts only if nothing is
 * already playing. isPlay guards against double posting, and stop and destroy remove the pending
 * callback.
 */
package com.pelvito.bbao.views

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.ImageView
import java.util.LinkedList

/**
 * 按固定间隔依次播放图片资源的ImageView
 */
class AutoPlayImageView(context: Context?, attrs:AttributeSet?) : ImageView(context, attrs) {
    private var imageIdList: LinkedList<Int> = LinkedList()

    private var imageIndex: Int = 0

    private var isPlay: Boolean = false

    private var millisecond: Int = 0

    private val autoPlayRunnable = AutoPlayRunnable()

    /**
     * The context must be non-null, because the constructor dereferences it to reach its main
     * looper.
     */
    private val autoHandler:Handler = Handler(context!!.mainLooper)

    private var isLoop = true

    inner class AutoPlayRunnable: Runnable {
        override fun run() {
            // With 3 images and looping, the ticks show frames 0, 1 and 2, then spend one tick
            // resetting the index while the last image stays, then show frame 0 again. Without
            // looping, the index stays at size and later ticks change nothing.
            if(imageIndex < imageIdList.size) {
                setImageResource(imageIdList[imageIndex])
                imageIndex += 1
            } else if(isLoop) {
                imageIndex = 0
            }
            // The Runnable reposts unconditionally, so it keeps ticking until stop or destroy
            // removes it.
            autoHandler.postDelayed(this, millisecond.toLong())
        }
    }

    fun destroy() {
        isPlay = false
        autoHandler.removeCallbacks(autoPlayRunnable)
        imageIdList.clear()
    }

    /**
     * imageIndex is not reset here, so a shorter new list makes the next tick take the end-of-list
     * branch.
     */
    fun setImages(vararg imagesId:Int) {
        imageIdList.clear()
        imageIdList.addAll(imagesId.toList())
    }

    fun setImages(images:Array<Int>) {
        imageIdList.clear()
        imageIdList.addAll(images)
    }

    /**
     * The interval and loop flag are stored even when the list is empty or playback is running,
     * and a new interval applies from the next repost.
     */
    fun start(millisecond: Int, isLoop:Boolean = true) {
        this.millisecond = millisecond
        this.isLoop = isLoop

        if(imageIdList.isEmpty()) return  // 如果数组为空，不执行.

        if(!isPlay) {
            autoHandler.post(autoPlayRunnable)
            isPlay = true
        }
    }

    fun stop() {
        isPlay = false
        // imageIndex is kept, so a later start resumes from the next frame.
        autoHandler.removeCallbacks(autoPlayRunnable)
    }

}
