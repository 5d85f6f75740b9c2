/*
 * Refreshes the main screen's Bluetooth status text and battery indicator; it runs on the UI
 * thread. When BlueWatch holds a non-empty MAC and the activity's blueWatch reports a connection,
 * it shows the connected label with the tail of that MAC and reads the battery characteristic.
 * Otherwise it hides the battery views, shows the not-connected label and, if a bound MAC is
 * stored, asks blueWatch to connect. OnStartRunnable posts a new instance every two seconds, so
 * each run is one poll.
 */
package com.pelvito.bbao.fan

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.com.pelvito.bbao.newsdk.Service
import com.pelvito.bbao.fan.shared.getServerMainBindBLEMac
import com.pelvito.bbao.newsdk.BlueWatch
import fan.zhang.system.func.getResourceDrawable

class BatteryStatusRunnable(private val activity: BaseMainActivity,
                            private val bs: TextView): Runnable {

    override fun run() {
        val batteryIcon = activity.findViewById<ImageView>(R.id.batteryicon)
        val batteryPower = activity.findViewById<TextView>(R.id.batterypower)
        val macAddress = getServerMainBindBLEMac()
        if (BlueWatch.MAC != "" && activity.blueWatch.isConnect()) {
            // Keeps the last five characters of the MAC and drops the colon, so AA:BB:CC:DD:EE:FF
            // is shown as EEFF.
            bs.text = "已连接蓝牙设备" + BlueWatch.MAC.substring(BlueWatch.MAC.length - 5).replace(":", "")
            val service = Service()
            // The connection check uses BlueWatch.MAC, but the read targets the bound MAC from
            // getServerMainBindBLEMac; when that is null, nothing is read.
            if (macAddress != null) {
                activity.blueWatch.read(macAddress, service.batteryService_SERVICE,
                        service.batteryService_READ) {
                    batteryIcon.visibility = View.VISIBLE
                    batteryPower.text = "${Integer.parseInt(it, 16)}%"
                    Log.d("battery", Integer.parseInt(it, 16).toString())
                    // The result is parsed as base 16, so "4B" becomes 75, showing "75%" and the
                    // power60_90 icon. A value outside 0..100 returns from the lambda early. By
                    // then the text and visibility are already set, so only the icon keeps its
                    // previous image.
                    when(Integer.parseInt(it, 16)){
                        in 0..10 ->batteryIcon.setImageDrawable(activity.getResourceDrawable(R.drawable.power10))
                        in 11..30 ->batteryIcon.setImageDrawable(activity.getResourceDrawable(R.drawable.power10_30))
                        in 31..60 ->batteryIcon.setImageDrawable(activity.getResourceDrawable(R.drawable.power30_60))
                        in 61..90 ->batteryIcon.setImageDrawable(activity.getResourceDrawable(R.drawable.power60_90))
                        in 91..100 ->batteryIcon.setImageDrawable(activity.getResourceDrawable(R.drawable.power90_100))
                        else -> return@read
                    }
                }
            }
        } else {
            batteryIcon.visibility = View.GONE
            batteryPower.text = ""
            if (macAddress != null) {
                activity.blueWatch.connect(macAddress)
            }
            bs.text = "尚未连接任何蓝牙设备"
        }
    }
}
