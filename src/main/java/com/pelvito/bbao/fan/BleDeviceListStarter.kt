/*
 * Wraps opening BleDeviceListActivity as a no-argument function, so it can be passed as a () ->
 * Unit callback.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.ble.BleDeviceListActivity
import fan.zhang.system.func.startActivity

class BleDeviceListStarter(private val activity: BaseMainActivity) : () -> Unit{
    override fun invoke() {
        activity.startActivity(BleDeviceListActivity::class.java)
    }
}
