/*
 * Horizontal bar that cannot be cancelled; the overridden setProgress fires the completion
 * listener on every call at or above max, so repeated calls fire it again, and nothing fires while
 * no listener is set.
 */
package com.pelvito.bbao.fan.dialog

import android.app.Activity
import android.app.ProgressDialog

/**
 * 下载进度框：进度达到最大值时通知完成。
 */
class DownloadProgressDialog(activity: Activity) : ProgressDialog(activity) {
    private var onComplete: (() -> Unit)? = null

    init {
        setProgressStyle(STYLE_HORIZONTAL)
        setMessage("正在下载")
        setCancelable(false)
    }

    fun setOnCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

    override fun setProgress(value: Int) {
        super.setProgress(value)
        if (value >= max) {
            onComplete?.invoke()
        }
    }
}
