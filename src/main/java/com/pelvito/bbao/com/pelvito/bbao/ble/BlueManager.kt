/*
 * Thin helpers over the default BluetoothAdapter, plus a reconnect to the MAC the server reports
 * as bound, made through a new BlueWatch on each call.
 */
package com.pelvito.bbao.com.pelvito.bbao.ble

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.pelvito.bbao.fan.shared.getServerMainBindBLEMac
import com.pelvito.bbao.newsdk.BlueWatch

/**
 * 手机蓝牙的开关，以及重新连接账号绑定的手表。
 */
object BlueManager {
    /**
     * A device with no adapter (null) counts as disabled.
     */
    fun isBluetoothEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    fun turnOnBluetooth() {
        BluetoothAdapter.getDefaultAdapter()?.enable()
    }

    fun connect(context: Context) {
        val mac = getServerMainBindBLEMac()
        // A null or empty MAC means no bound watch, so nothing connects.
        if (!mac.isNullOrEmpty()) BlueWatch(context).connect(mac)
    }
}
