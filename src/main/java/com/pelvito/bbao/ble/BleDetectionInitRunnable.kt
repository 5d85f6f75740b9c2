package com.pelvito.bbao.ble

import android.os.Handler
import android.os.Looper

import com.pelvito.bbao.com.pelvito.bbao.ble.BlueManager
import com.pelvito.bbao.newsdk.BlueWatch

class BleDetectionInitRunnable(private val activity: BleDetectionActivityTwo) : Runnable {

    override fun run() {
        while (true) {
            Thread.sleep(1000)
            // Bluetooth is off: turn it on and reconnect after a delay
            if (!BlueManager.isBluetoothEnabled()) {
                BlueManager.turnOnBluetooth()
                // Handler() needs a Looper on this thread. loop() then blocks until the reconnect
                // has run and quit it, so polling ends once Bluetooth is found off.
                Looper.prepare()
                Handler().postDelayed({
                    BlueManager.connect(activity)
                    Looper.myLooper()?.quit()
                }, 2000)
                Looper.loop()
                break
            }
            if (!BlueWatch(activity).isConnect()) {
                BlueManager.connect(activity)
            }
        }
    }

}
