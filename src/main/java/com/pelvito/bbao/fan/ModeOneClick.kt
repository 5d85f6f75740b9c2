/*
 * Handles a tap on the first mode button by storing mode 1 in ModeData and then checking
 * Bluetooth. With Bluetooth off, it shows a full-width alert, turns Bluetooth on and calls
 * BlueManager.connect two seconds later. With Bluetooth on but no BlueWatch link, it shows the
 * same alert and connects at once. When linked, it disables the three mode buttons and calls
 * activity.once.get() only if over a second has passed since the last accepted tap, whose time it
 * keeps on the activity.
 */
package com.pelvito.bbao.fan

import android.app.AlertDialog
import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.pelvito.bbao.R
import com.pelvito.bbao.com.pelvito.bbao.ble.BlueManager
import com.pelvito.bbao.data.ModeData
import com.pelvito.bbao.newsdk.BlueWatch

internal class ModeOneClick(private val activity: MonjenActivity) {
    suspend operator fun invoke(view: View?) {
        // Set before any check, so the mode is recorded even when the tap ends in the alert.
        ModeData.mode =1
        if (!BlueManager.isBluetoothEnabled()) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage("蓝牙尚未连结成功，请将安禾预测仪重新开启并确认手机蓝芽有成功开启，在打开APP进行连结")
            builder.setNegativeButton("确认") { dialog, id -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
            // Stretch the dialog to the display width by rewriting its window attributes after it
            // is shown.
            val layoutParams = dialog.window.attributes
            layoutParams.width = activity.windowManager.defaultDisplay.width
            dialog.window.attributes = layoutParams
            BlueManager.turnOnBluetooth()
            // The 2000 ms delay gives Bluetooth time to come up; the Handler posts to the current
            // thread's looper.
            Handler().postDelayed({
                BlueManager.connect(activity)
            }, 2000)
        } else {
            if (BlueWatch(activity).isConnect()) {
                //停用模式按鈕，並避免一秒內連續點擊
                val greenbuttom = activity.findViewById<ImageView>(R.id.greenbuttom)
                // The buttons are disabled before the time check, so they are off even when this
                // tap is dropped.
                greenbuttom.isClickable = false
                val yellowbuttom = activity.findViewById<ImageView>(R.id.yellowbuttom)
                yellowbuttom.isClickable = false
                val bluebuttom = activity.findViewById<ImageView>(R.id.bluebuttom)
                bluebuttom.isClickable = false
                val timeNow = System.currentTimeMillis()
                // Example: last accepted tap at 10000 ms and this tap at 10800 ms gives 800, not
                // over 1000, so get() is skipped and the stored time stays 10000.
                if (timeNow - activity.lastClickTimeMonjenActivity > 1000) {
                    activity.lastClickTimeMonjenActivity = timeNow
                        activity.once.get()
                }
            } else {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("蓝牙尚未连结成功，请将安禾预测仪重新开启并确认手机蓝芽有成功开启，在打开APP进行连结")
                builder.setNegativeButton("确认") { dialog, id -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
                val layoutParams = dialog.window.attributes
                layoutParams.width = activity.windowManager.defaultDisplay.width
                dialog.window.attributes = layoutParams
                // Bluetooth is already on here, so the connect runs without a delay.
                BlueManager.connect(activity)
            }
        }
    }
}
