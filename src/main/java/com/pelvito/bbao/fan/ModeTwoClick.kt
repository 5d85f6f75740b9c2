/*
 * Same flow as ModeOneClick, but it stores mode 2 in ModeData. It checks whether Bluetooth is
 * enabled and whether BlueWatch reports a link. It alerts and reconnects, delayed when Bluetooth
 * first has to be turned on. When linked, it disables the mode buttons and calls
 * activity.once.get() at most once per second of taps.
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

internal class ModeTwoClick(private val activity: MonjenActivity) {
    suspend operator fun invoke(view: View?) {
        // Stored first, so mode 2 holds even if the tap only raises the Bluetooth alert.
        ModeData.mode =2
        if (!BlueManager.isBluetoothEnabled()) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage("蓝牙尚未连结成功，请将安禾预测仪重新开启并确认手机蓝芽有成功开启，在打开APP进行连结")
            builder.setNegativeButton("确认") { dialog, id -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
            // The window attributes are edited after show() to make the alert as wide as the
            // display.
            val layoutParams = dialog.window.attributes
            layoutParams.width = activity.windowManager.defaultDisplay.width
            dialog.window.attributes = layoutParams
            BlueManager.turnOnBluetooth()
            // Connecting waits 2000 ms on the current looper so that turnOnBluetooth can take
            // effect.
            Handler().postDelayed({ BlueManager.connect(activity) }, 2000)
        } else {
            if (BlueWatch(activity).isConnect()) {
                //停用模式按鈕，並避免一秒內連續點擊
                val greenbuttom = activity.findViewById<ImageView>(R.id.greenbuttom)
                // All three mode buttons stop taking clicks before the one-second test runs.
                greenbuttom.isClickable = false
                val yellowbuttom = activity.findViewById<ImageView>(R.id.yellowbuttom)
                yellowbuttom.isClickable = false
                val bluebuttom = activity.findViewById<ImageView>(R.id.bluebuttom)
                bluebuttom.isClickable = false
                val timeNow = System.currentTimeMillis()
                // Throttle: a tap 1500 ms after the last accepted one passes (1500 > 1000) and
                // becomes the new reference time; one at exactly 1000 ms does not.
                if (timeNow - activity.lastClickTimeMonjenActivity > 1000) {
                    activity.lastClickTimeMonjenActivity = timeNow
                        // This shares lastClickTimeMonjenActivity with ModeOneClick, so a tap on
                        // either mode counts toward the same one-second window.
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
                // No delay is needed, since Bluetooth is already enabled in this branch.
                BlueManager.connect(activity)
            }
        }
    }
}
