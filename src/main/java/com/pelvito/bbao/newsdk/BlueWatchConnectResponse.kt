/*
 * When a connection request reports code 0, registers a new connection-status listener for the
 * watch address; any other code does nothing.
 */
package com.pelvito.bbao.newsdk

import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.model.BleGattProfile

object BlueWatchConnectResponse : BleConnectResponse {
    override fun onResponse(code: Int, profile: BleGattProfile?) {
        // 0: connection request succeeded
        if (code == 0) BlueWatch.mClient.registerConnectStatusListener(BlueWatch.MAC, BlueWatchConnectStatusListener())
    }
}
