/*
 * Pairs with the already bound BLE devices whose MAC addresses it is given, behind a progress
 * dialog that cannot be cancelled. It asks the activity to try the addresses in turn, starting at
 * index 0. Success goes to ConnectBindedDevicesSuccess, which also receives the dismiss lambda. On
 * failure it opens the device list screen, or scans for the bound devices once and hands any found
 * to activity.connectBindedDevices, or shows an error.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.ble.BleDeviceListActivity
import com.pelvito.bbao.fan.shared.BLEInfoData
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.showProgressDialog
import fan.zhang.system.func.startActivity

internal class ConnectBindedDevicesAction(private val activity: MonjenActivity, private val macList: List<String>, private val onBleBindSuccess: () -> Unit) : () -> Unit {
    override fun invoke() {
        val bleInfoData = BLEInfoData
        //弹窗提示
        val bleName = bleInfoData?.bleName ?: ""
        val dialog = showProgressDialog(activity, "正在配对 $bleName")
        // The user cannot close the dialog while pairing runs; it is closed through
        // dismissDialogFunc.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val dismissDialogFunc = {dialog.dismiss()}
        activity.connectEachBleDevice(0, macList, ConnectBindedDevicesSuccess(onBleBindSuccess, dismissDialogFunc)) {
            dismissDialogFunc()
            // With connectOther set, the user picks a device from the list screen instead of
            // retrying.
            if (bleInfoData != null && bleInfoData.connectOther) {
                startActivity(activity, BleDeviceListActivity::class.java)
            } else {
                // The flag is cleared after this branch runs, so the scan fallback happens at most
                // once and later failures only show the error.
                if (activity.mEnableSearchBleWhenMACConnectionFailed) {//第一次通过mac地址连接
                    //连接失败，改为搜索周围已绑定的设备
                    activity.scanBleDevices(macList) {
                        if (it.size > 0) {
                            activity.connectBindedDevices(it, onBleBindSuccess)
                        } else {
                            activity.showErrorAlert("未能搜索到已绑定的百瑞奇，请检查百瑞奇是否已关机或距离手机太远")
                        }
                    }
                } else {
                    activity.showErrorAlert("未能与已绑定百瑞奇 $bleName 创建蓝牙通讯，请检查百瑞奇是否已关机或距离手机太远")
                }
                //之后连接失败不再改为搜索设备
                activity.mEnableSearchBleWhenMACConnectionFailed = false
            }
        }
    }

}
