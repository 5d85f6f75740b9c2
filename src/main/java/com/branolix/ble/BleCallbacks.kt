/*
 * Adapts the FastBle callback classes to Kotlin lambdas for the watch SDK. PermissionCallback
 * sends a grant to the scan lambda. ScanFunc is such a lambda: it stops the scan through
 * BlueWatchSDK once onGetDevice picks a device. ConnectGattCallback records the connected device
 * in BlueWatchSDK.mBindBleDevice and clears it on disconnect. The notify and write callbacks log
 * failures with their UUIDs before handing them on.
 */
package com.branolix.ble

import com.blankj.utilcode.util.PermissionUtils
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import fan.zhang.utils.ReportLevel
import fan.zhang.utils.reportLog
import java.util.UUID

/** One registered notification, kept so unNotifyAll can stop it. */
data class NotifyEntity(val serviceUUID: UUID, val notifyUUID: UUID)

/** Scans once the location permission is granted. */
class PermissionCallback(private val scan: () -> Unit, private val onPermissionDenied: () -> Unit) : PermissionUtils.SimpleCallback {
    override fun onGranted() = scan()

    override fun onDenied() = onPermissionDenied()
}

/** A scan in which onGetDevice answers true for the device wanted; the scan then stops. */
class ScanFunc(
    private val onScanFinished: (List<BleDevice>?) -> Unit,
    private val onScanStart: () -> Unit,
    private val onGetDevice: (BleDevice) -> Boolean
) : () -> Unit {
    override fun invoke() {
        BlueWatchSDK.mBleManager.scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) = onScanStart()

            override fun onScanning(bleDevice: BleDevice) {
                // Each scanned device is offered to onGetDevice, and a true answer cancels the
                // scan.
                if (onGetDevice(bleDevice)) BlueWatchSDK.cancelScan()
            }

            override fun onScanFinished(scanResultList: List<BleDevice>?) = this@ScanFunc.onScanFinished(scanResultList)
        })
    }
}

/** Binds the device once connected. */
class ConnectGattCallback(
    private val onConnectSuccess: (BleDevice) -> Unit,
    private val mac: String,
    private val onConnectFail: () -> Unit
) : BleGattCallback() {
    override fun onConnectSuccess(bleDevice: BleDevice) {
        // The device is stored before the lambda runs, so onConnectSuccess can already read
        // BlueWatchSDK.mBindBleDevice.
        BlueWatchSDK.mBindBleDevice = bleDevice
        onConnectSuccess.invoke(bleDevice)
    }

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException) {
        reportLog(ReportLevel.Error, msg = "连接蓝牙设备失败:${mac},${exception.description}")
        onConnectFail.invoke()
    }

    override fun onDisConnected(bleDevice: BleDevice?) {
        // The stored device's mac is compared with this callback's mac, so with a callback for A
        // and B stored, B stays bound.
        if (BlueWatchSDK.mBindBleDevice?.mac == mac) BlueWatchSDK.mBindBleDevice = null
    }
}

/**
 * Each changed characteristic value goes to onGetData. The UUIDs appear only in the failure log.
 */
class NotifyLetCallback(
    private val serviceUUID: UUID,
    private val notifyUUID: UUID,
    private val onGetData: (ByteArray) -> Unit,
    private val onFailure: (BleException) -> Unit,
    private val onSuccess: () -> Unit
) : BleNotifyCallback() {
    override fun onNotifySuccess() = onSuccess()

    override fun onNotifyFailure(exception: BleException) {
        reportLog(ReportLevel.Error, msg = "注册通知失败:serviceUUID=${serviceUUID},notifyUUID=${notifyUUID},${exception.description}")
        onFailure(exception)
    }

    override fun onCharacteristicChanged(data: ByteArray) = onGetData(data)
}

class WriteLetCallback(
    private val data: ByteArray,
    private val serviceUUID: UUID,
    private val sendUUID: UUID,
    private val onSuccess: () -> Unit,
    private val onFailure: (BleException) -> Unit
) : BleWriteCallback() {
    /**
     * onSuccess runs on every onWriteSuccess call, whatever current and total report.
     */
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) = onSuccess()

    override fun onWriteFailure(exception: BleException) {
        reportLog(ReportLevel.Error, msg = "写入失败:serviceUUID=${serviceUUID},sendUUID=${sendUUID},${exception.description}")
        onFailure(exception)
    }
}
