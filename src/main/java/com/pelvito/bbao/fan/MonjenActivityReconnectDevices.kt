/*
 * Passes the server BLE MAC list to the activity's connectBindedDevices when invoked, wrapping
 * onBleBindSuccess in ReconnectDevicesSuccess as the completion callback.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.fan.shared.getAllServerBleMacList

internal class MonjenActivityReconnectDevices(private val activity: MonjenActivity, val onBleBindSuccess: () -> Unit) : () -> Unit {
    override fun invoke() {
        activity.connectBindedDevices(getAllServerBleMacList(), ReconnectDevicesSuccess(onBleBindSuccess))
    }
}
