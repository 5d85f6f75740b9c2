/*
 * Finds a BLE device by scanning, opens a GATT client to it and asks for characteristic reads, all
 * tied to a lifecycle owner. onCreate fetches the default adapter, and setLeScanCallBack stores
 * the caller's callbacks before startLeScan asks for location permission and starts a legacy LE
 * scan. The first advertiser whose name contains "EPF" stops the scan, is stored and is reported
 * to the find and complete callbacks. connect then opens a GATT client, reports state changes and
 * starts service discovery. getCharacteristic finds a characteristic by short codes, and onDestroy
 * stops the scan and closes the client.
 */
package com.branolix.ble.lifecycle

import android.arch.lifecycle.LifecycleOwner
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils

import fan.zhang.system.func.toHexString
import fan.zhang.system.lifecycle.BaseLifeCycle
import fan.zhang.utils.isEmpty
import fan.zhang.utils.logI

import java.util.UUID

class BLEManager : BaseLifeCycle() {


    /**
     * Set only by the scan callback when a matching device is found; connect does not change it,
     * so getConnectedDevice returns the last scanned match.
     */
    private var mBlueToothDevice: BluetoothDevice? = null
    /**
     * Null until onCreate runs, and stays null on hardware without Bluetooth; startLeScan and
     * getService both check it.
     */
    private var mBlueToothAdapter: BluetoothAdapter? = null
    private var mBLEDiscoveryStartCallback: (() -> Unit)? = null
    private var mBLEDiscoveryFindCallback: ((BluetoothDevice) -> Unit)? = null
    /**
     * Receives success and a message; the message is empty on success.
     */
    private var mBLEDiscoveryCompleteCallback: ((Boolean, String) -> Unit)? = null
    private var mBleDisableCallBack: (() -> Unit)? = null
    /**
     * Replaced on each connect and again on STATE_CONNECTED, and cleared in onDestroy.
     */
    private var mBlueToothGatt: BluetoothGatt? = null


    /**
     * server_code 必须是 4个字符
     */
    private fun createUUID(server_code: String): UUID {
        // Expands a short code into the Bluetooth base UUID, e.g. "FFE0" becomes
        // 0000FFE0-0000-1000-8000-00805F9B34FB; non-hex characters make fromString throw
        // IllegalArgumentException.
        return UUID.fromString("0000$server_code-0000-1000-8000-00805F9B34FB")
    }


    // ==========  扫描 ===================================================================================
    private var mLeScanCallBack = object : BluetoothAdapter.LeScanCallback {
        override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
            // Runs for every advertisement received; only the first matching device is kept, after
            // which the scan is stopped.
            if (isLock(device)) {
                stopLeScan()
                mBlueToothDevice = device
                mBLEDiscoveryFindCallback?.invoke(device)
                // Complete is reported only here and when there is no adapter, so a scan that
                // finds no match runs until stopLeScan or onDestroy.
                mBLEDiscoveryCompleteCallback?.invoke(true, "")
            }
        }
    }


    /**
     * 设备名是否包含 EPF
     */
    private fun isLock(bl: BluetoothDevice): Boolean {
        val name = bl.name
        // getName can be null for devices with no known name. The match is case-sensitive, so
        // "EPF-01" matches but "epf-01" does not.
        return if (isEmpty(name)) false else name.contains("EPF", false)
    }


    // ================================ 连接 ==================================================

    fun connect(device: BluetoothDevice, callback: (connected: Boolean, msg: String) -> Unit) {
        // With autoConnect set to true, the connection is made whenever the device becomes
        // available, not necessarily right away. A client from an earlier connect is closed first.
        mBlueToothGatt?.close()
        // mBaseActivity comes from BaseLifeCycle and is the Context for the client.
        mBlueToothGatt = device.connectGatt(mBaseActivity, true, object : BluetoothGattCallback() {
            override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
                logI("onCharacteristicChanged:characteristic.value=${characteristic?.value}")
                super.onCharacteristicChanged(gatt, characteristic)
            }

            override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // 成功读取数据
                    characteristic?.let {
                        // The hex conversion is guarded so an exception is logged rather than
                        // thrown out of the callback.
                        try {
                            logI("读取数据成功：value=${it.value.toHexString()}")
                        } catch (e: Exception) {
                            logI("异常：${e.message}")
                        }
                    }
                } else {
                    // 失败了
                    logI("读取数据失败:status=${status}")
                }
                super.onCharacteristicRead(gatt, characteristic, status)
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
                logI("onCharacteristicWrite:status=${status}")
                super.onCharacteristicWrite(gatt, characteristic, status)
            }

            override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
                // Each state is forwarded to the caller with a message; only STATE_CONNECTED
                // reports true, and status is not checked.
                when (newState) {


                    BluetoothGatt.STATE_DISCONNECTED -> {
                        callback.invoke(false, "蓝牙已断开连接")
                    }
                    BluetoothGatt.STATE_CONNECTING -> {
                        callback.invoke(false, "正在连接")
                    }
                    BluetoothGatt.STATE_CONNECTED -> {
                        mBlueToothGatt = gatt
                        // getService returns nothing until discovery completes, so a
                        // getCharacteristic call made as soon as true is reported can still return
                        // null.
                        gatt?.discoverServices()
                        callback.invoke(true, "已连接")
                    }
                    BluetoothGatt.STATE_DISCONNECTING -> {
                        callback.invoke(false, "正在断开连接")
                    }
                }
                super.onConnectionStateChange(gatt, status, newState)
            }

            override fun onDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
                logI("onDescriptorRead:characteristic.value=${descriptor?.value},status=${status}")
                super.onDescriptorRead(gatt, descriptor, status)
            }

            override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
                logI("onDescriptorWrite:status=${status}")
                super.onDescriptorWrite(gatt, descriptor, status)
            }

            override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
                logI("onMtuChanged:status=${status}")
                super.onMtuChanged(gatt, mtu, status)
            }

            override fun onPhyRead(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
                logI("onPhyRead:txPhy=${txPhy},rxPhy=${rxPhy},status=${status}")
                super.onPhyRead(gatt, txPhy, rxPhy, status)
            }

            override fun onPhyUpdate(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
                logI("onPhyUpdate:txPhy=${txPhy},rxPhy=${rxPhy},status=${status}")
                super.onPhyUpdate(gatt, txPhy, rxPhy, status)
            }

            override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
                logI("onReadRemoteRssi:rssi=${rssi},status=${status}")
                super.onReadRemoteRssi(gatt, rssi, status)
            }

            override fun onReliableWriteCompleted(gatt: BluetoothGatt?, status: Int) {
                logI("onReliableWriteCompleted:status=${status}")
                super.onReliableWriteCompleted(gatt, status)
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
                logI("onServicesDiscovered:status=${status}")
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // On success only a log line is written; callers are not told that discovery
                    // has finished.
                    mBLEDiscoveryFindCallback.let {

                        logI("onServicesDiscovered 成功")
                    }
                }
                super.onServicesDiscovered(gatt, status)
            }
        })
    }

    fun getConnectedDevice(): BluetoothDevice? {
        return mBlueToothDevice
    }

    /**
     * @param serverUUID 4个字符
     * @param characteristicUUID 4个字符
     */
    fun getCharacteristic(serverUUID: String, characteristicUUID: String): BluetoothGattCharacteristic? {
        // Both codes go through createUUID. The read is asynchronous: its result arrives in
        // onCharacteristicRead, where it is only logged, so the returned object's value is
        // whatever it held before this call.
        getService(createUUID(serverUUID))?.let { service ->

            return service.getCharacteristic(createUUID(characteristicUUID)).also {
                mBlueToothGatt?.readCharacteristic(it)
            }
        }
        return null
    }

    private fun getService(uuid: UUID): BluetoothGattService? {
        // Returns null when there is no GATT client yet or no adapter.
        if (mBlueToothGatt == null || mBlueToothAdapter == null) {
            return null
        }
        return mBlueToothGatt?.getService(uuid)
    }

    // =========== 生命周期 =========================================================
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // getDefaultAdapter returns null on devices without Bluetooth.
        mBlueToothAdapter = BluetoothAdapter.getDefaultAdapter()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Stops scanning and closes the GATT client before teardown so neither callback keeps
        // firing after the owner is destroyed.
        stopLeScan()
        mBlueToothGatt?.close()
        mBlueToothGatt = null
        super.onDestroy(owner)
    }


    /**
     * Must be called before startLeScan; otherwise the scan callbacks are null and results go
     * unreported. completeCallBack defaults to a no-op.
     */
    fun setLeScanCallBack(bleDisableCallBack: () -> Unit, startCallBack: () -> Unit, findCallBack: (BluetoothDevice) -> Unit, completeCallBack: (Boolean, String) -> Unit = { _, _ -> }) {
        this.mBleDisableCallBack = bleDisableCallBack
        this.mBLEDiscoveryStartCallback = startCallBack
        this.mBLEDiscoveryFindCallback = findCallBack
        this.mBLEDiscoveryCompleteCallback = completeCallBack
    }


    fun startLeScan() {

        // Also true when onCreate has not run yet.
        if (this.mBlueToothAdapter == null) {
            mBLEDiscoveryCompleteCallback?.invoke(false, "该手机不支持蓝牙连接")
            return
        }

        // Without an activity nothing happens and no callback fires.
        mBaseActivity?.let {


            // Android needs location permission to return LE scan results; on denial onDenied does
            // nothing, so the caller gets no callback.
            PermissionUtils.permission(PermissionConstants.LOCATION).callback(object : PermissionUtils.FullCallback {

                override fun onDenied(permissionsDenied: MutableList<String>, permissionsDeniedForever: MutableList<String>) {

                }

                override fun onGranted(permissionsGranted: MutableList<String>) {

                    this@BLEManager.mBlueToothAdapter?.let { ada ->

                        if (ada.isEnabled) {

                            mBLEDiscoveryStartCallback?.invoke()
                            // The boolean result of startLeScan is ignored.
                            this@BLEManager.mBlueToothAdapter?.startLeScan(mLeScanCallBack)
                        } else {
                            mBleDisableCallBack?.invoke()
                        }
                    }
                }

            }).request()
        }
    }


    fun stopLeScan() {

        // Safe to call repeatedly; the scan callback calls it on a match and onDestroy calls it
        // again.
        mBlueToothAdapter?.stopLeScan(mLeScanCallBack)
    }

}
