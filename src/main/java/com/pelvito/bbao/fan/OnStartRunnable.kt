/*
 * Loops on a background thread: it sleeps two seconds, then posts a BatteryStatusRunnable to the
 * UI thread. Interrupting the thread ends the loop.
 */
package com.pelvito.bbao.fan

import android.widget.TextView
import com.pelvito.bbao.R

class OnStartRunnable (val activity: BaseMainActivity) : Runnable  {

    override fun run() {
        try {
            while (true) {
                //每2秒檢查一次藍牙狀態
                Thread.sleep(2000)
                val bs = activity.findViewById<TextView>(R.id.blueStatus)
                activity.runOnUiThread(BatteryStatusRunnable(activity, bs))
            }
        } catch (e: InterruptedException) {
        }
    }
}
