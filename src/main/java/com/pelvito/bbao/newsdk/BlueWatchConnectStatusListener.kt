/*
 * Logs connection-state changes for a device: status 16 logs "ok", 32 logs "not ok", and any other
 * status returns without logging.
 */
package com.pelvito.bbao.newsdk

import android.util.Log

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener

class BlueWatchConnectStatusListener : BleConnectStatusListener() {
    override fun onConnectStatusChanged(mac: String, status: Int) {
        // 16: connected, 32: disconnected
        val msg = when (status) {
            16 -> "ok"
            32 -> "not ok"
            else -> return
        }
        Log.w("status", msg)
    }
}
