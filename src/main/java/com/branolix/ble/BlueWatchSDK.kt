/*
 * Wraps the FastBle BleManager singleton in one process-wide object that handles scanning,
 * connecting, notifications and writes for one bound device. init must run first, because it
 * assigns both lateinit fields and every other call reads mBleManager. scan asks for location
 * permission and passes the scan handlers on through the permission callback. notify and write act
 * only on the device in mBindBleDevice: when it is null they log an error and return without
 * invoking any callback. Each notify registration is recorded in mNotifyList so that unNotifyAll
 * can stop every recorded pair and empty the list.
 */
package com.branolix.ble

import android.app.Application
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import fan.zhang.system.func.toHexString
import fan.zhang.utils.ReportLevel
import fan.zhang.utils.reportLog
import java.util.UUID

object BlueWatchSDK {

    //注册名
    private val mNotifyList = mutableListOf<NotifyEntity>()

    //应用上下文
    lateinit var mApplicationContext: Application

    //蓝牙管理器实例
    lateinit var mBleManager: BleManager

    //绑定的蓝牙设备
    internal var mBindBleDevice: BleDevice? = null


    //设备名是否包含EPF
    fun BleDevice.isEPFDevice() = this.name?.contains( "EPF" ) ?: false

    /**
     * Renders each byte as a signed decimal followed by a comma, so bytes 0x01, 0xFF give "1,-1,".
     * write uses it to tag its log lines with the payload.
     */
    private fun ByteArray.toEasyString(): String {
        val sb = StringBuilder()
        forEach { sb.append( "${it.toInt()}," ) }
        return sb.toString()
    }

    //取消注册蓝牙通知
    private fun unNotify(serviceUUID: UUID, charUUID: UUID) {
        reportLog( ReportLevel.Debug, msg = "解注册通知:serviceUUID=${serviceUUID},charactre=${charUUID}" )
        // Reads the field once into a local, so the null check and stopNotify see the same device.
        var bindDevice = mBindBleDevice
        if (null != bindDevice) {
            mBleManager.stopNotify( bindDevice, serviceUUID.toString(), charUUID.toString() )
        }
    }


    /**
     * 初始化蓝牙管理器
     */
    fun init(context: Application) {
        mApplicationContext = context
        // Sets up reconnects as 5 attempts 5000 ms apart, splits writes into 20-byte packets,
        // allows 10 s to connect and 5 s per operation, and stops scans after 20 s.
        BleManager.getInstance().also {
            it.init( context )
            it.enableLog( true )
                .setReConnectCount( 5, 5000 )
                .setSplitWriteNum( 20 )
                .setConnectOverTime( 10000 )
                .setOperateTimeout( 5000 )
            it.initScanRule( BleScanRuleConfig.Builder().setScanTimeOut( 20000 ).build() )
            // Assigned last, so any call that reads mBleManager before init completes fails on the
            // lateinit field.
            mBleManager = it
        }
    }


    //申请定位权限后扫描
    fun scan(
        onScanStart: () -> Unit = {},
        onScanFinished: (scanResultList: List<BleDevice>?) -> Unit = { _ -> },
        onPermissionDenied: () -> Unit = {},
        onGetDevice: (BleDevice) -> Boolean
    ) {
        // The scan is deferred to the permission request's callback, which holds a ScanFunc built
        // from the three scan handlers, alongside onPermissionDenied.
        PermissionUtils.permission( PermissionConstants.LOCATION )
            .callback( PermissionCallback( ScanFunc( onScanFinished, onScanStart, onGetDevice ), onPermissionDenied ) )
            .request()
    }

    /**
     *连接设备
     */
    fun connect(
        mac: String,
        onConnectSuccess: (BleDevice) -> Unit,
        onConnectFail: () -> Unit = {}
    ) {
        reportLog( ReportLevel.Debug, msg = "连接蓝牙设备:${mac}" )
        // The outcome arrives only through the ConnectGattCallback. This method itself does not
        // touch mBindBleDevice.
        mBleManager.connect( mac, ConnectGattCallback( onConnectSuccess, mac, onConnectFail ) )
    }

    /**
     * 连接当前设备
     * @param bleDevice BleDevice
     * @param onConnectSuccess (BleDevice) -> Unit
     */
    fun connect(
        bleDevice: BleDevice,
        onConnectSuccess: (BleDevice) -> Unit,
        onConnectFail: () -> Unit = {}
    ) {
        connect( bleDevice.mac, onConnectSuccess, onConnectFail )
    }


    /**
     * 取消所有蓝牙连接
     */
    fun disconnect() {
        mBleManager.disconnectAllDevice()
        // Clearing the binding turns later notify and write calls into logged no-ops until a
        // device is bound again. mNotifyList is left as it is.
        mBindBleDevice = null
    }

    //返回蓝牙是否已经绑定
    fun isBleBinded() = null != mBindBleDevice

    //返回绑定的蓝牙设备
    fun getBindBleDevice(): BleDevice? = mBindBleDevice

    //返回绑定设备的MAC地址，未绑定时为"null"
    fun getConnectMacAddress(): String = mBindBleDevice?.mac.toString()

    //返回绑定的蓝牙设备是否已连接
    fun isBleDeviceEnable() = mBleManager.isBleConnected( mBindBleDevice )

    /**
     * 注册蓝牙通知
     * @param onSuccess Function0<Unit>
     * @param onFailure Function1<BleException, Unit>
     * @return Unit
     */
    fun notify(
        serviceUUID: UUID, notifyUUID: UUID,
        onSuccess: () -> Unit = {},
        onFailure: (BleException) -> Unit = {},
        onGetData: (ByteArray) -> Unit
    ) {
        fun registerNotify(device: BleDevice, serviceUUID: UUID, notifyUUID: UUID) {
            // The pair is recorded before the manager call, so it stays listed even if
            // registration fails. Calling notify twice with the same UUIDs adds two entries.
            mNotifyList.add( NotifyEntity( serviceUUID, notifyUUID ) )
            mBleManager.notify(
                device, serviceUUID.toString(), notifyUUID.toString(), NotifyLetCallback(
                    serviceUUID, notifyUUID, onGetData, onFailure, onSuccess
                )
            )
        }


        reportLog( ReportLevel.Info, msg = "注册蓝牙通知：serviceUUID=${serviceUUID},notifyUUID=${notifyUUID}" )
        if (null == mBindBleDevice) {
            reportLog( ReportLevel.Error, msg = "注册蓝牙通知，蓝牙设备对象为空！" )
        }
        // Runs only when a device is bound. Otherwise no NotifyLetCallback is created, so neither
        // onSuccess nor onFailure is called.
        mBindBleDevice?.run { registerNotify( this, serviceUUID, notifyUUID ) }
    }

    //取消注册设备-所有注册的蓝牙通知
    fun unNotifyAll() {
        // Each recorded pair goes through unNotify, which skips stopNotify when no device is
        // bound. The list is cleared either way.
        mNotifyList.forEach {
            unNotify( it.serviceUUID, it.notifyUUID )
        }
        mNotifyList.clear()
    }

    /**
     * 写入数据
     */
    fun write(
        data: ByteArray,
        serviceUUID: UUID, sendUUID: UUID,
        onFailure: (BleException) -> Unit = { },
        onSuccess: () -> Unit = { }
    ) {
        // Logs the payload twice, once as decimal bytes and once in hex, together with both UUIDs.
        reportLog(
            ReportLevel.Debug,
            msg = "${data.toEasyString()}写入蓝牙，发送信号:data=${
                data.toHexString()
            },serviceUUID=${serviceUUID},sendUUID=${sendUUID}"
        )

        if (null == mBindBleDevice) {
            reportLog( ReportLevel.Error, msg = "${data.toEasyString()}写入蓝牙，蓝牙设备对象为空！" )
        }

        mBindBleDevice?.run {
            reportLog( ReportLevel.Info, msg = "${data.toEasyString()}蓝牙设备地址：${this.mac}" )
            // The WriteLetCallback gets the data and UUIDs along with the handlers. Nothing is
            // sent and no handler runs when the device is null.
            mBleManager.write(
                this, serviceUUID.toString(), sendUUID.toString(), data,
                WriteLetCallback( data, serviceUUID, sendUUID, onSuccess, onFailure )
            )
        }
    }


    //主动停止扫描
    fun cancelScan() {
        reportLog( ReportLevel.Warning, msg = "停止蓝牙扫描" )
        // Stops a scan that is running before its 20 s timeout set in init.
        mBleManager.cancelScan()
    }


}
