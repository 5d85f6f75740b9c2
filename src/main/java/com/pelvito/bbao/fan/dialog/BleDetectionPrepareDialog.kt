/*
 * Back presses and outside touches cannot dismiss the dialog; the cancel view only runs the
 * listener from setOnCancelClick (a no-op until one is set) and does not close the dialog itself.
 * Once shown, the warning stays visible.
 */
package com.pelvito.bbao.fan.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.pelvito.bbao.R

/**
 * 检测前的提示：请用手指按住手表的电极；长时间没有按住时显示警告。取消按钮结束检测。
 */
class BleDetectionPrepareDialog(activity: Activity) : Dialog(activity) {
    private var onCancelClick: () -> Unit = {}

    init {
        setContentView(R.layout.dialog_ble_detection_prepare)
        setCancelable(false)
        findViewById<View>(R.id.mBlePrepareCancelView).setOnClickListener { onCancelClick() }
    }

    fun setOnCancelClick(listener: () -> Unit) {
        onCancelClick = listener
    }

    fun showWarning() {
        findViewById<TextView>(R.id.mBlePrepareWarningView).visibility = View.VISIBLE
    }
}
