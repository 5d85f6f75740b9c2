/*
 * Adapters between the inuker BLE client, Dexter permission checks, this app's lambdas and
 * EventBus. Search results are gathered in BlueWatch.bluDeviceList and each new device is posted;
 * write and unnotify responses become plain callbacks; blood pressure frames are decoded and
 * posted as two events.
 */
package com.pelvito.bbao.newsdk

import android.util.Log
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.search.response.SearchResponse
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.pelvito.bbao.com.pelvito.bbao.newsdk.Service
import com.selrotix.ecgsdk.ByteUtil
import org.greenrobot.eventbus.EventBus

/**
 * 搜索到的每块手表只记一次，并通过 EventBus 通知设备列表。
 */
fun searchResponse() = object : SearchResponse {
    override fun onSearchStarted() {
        // Cleared on each new search, so devices seen in an earlier scan are reported again.
        BlueWatch.bluDeviceList.clear()
    }

    override fun onDeviceFounded(device: SearchResult) {
        // Matched by address: repeated sightings of one watch during a scan add and post it once.
        if (BlueWatch.bluDeviceList.none { it.address == device.address }) {
            BlueWatch.bluDeviceList.add(device)
            EventBus.getDefault().post(device)
        }
    }

    // Stop and cancel leave the list as it is, holding the last scan's devices until the next
    // start.
    override fun onSearchStopped() {}

    override fun onSearchCanceled() {}
}

fun initRunnable(config: SearchRequest, response: SearchResponse) = Runnable {
    BlueWatch.mClient.search(config, response)
}

/**
 * 订阅心电数据成功后命令手表开始测量。
 */
fun ecgCallback(service: Service, watch: BlueWatch): (Int) -> Unit = { status ->
    if (status == 0) watch.write(service.ECG_SERVICE, service.ECG_WRITE_WRITE, service.ECG_WRITE_COMMAND_START) {}
}

// notify() never hands ECG frames to its second callback, so this one has nothing to do.
val ecgCallback2: (ByteArray?) -> Unit = {}

/**
 * 血压测量（0x2A35）：收缩压、舒张压、平均压、脉搏（SFLOAT）记入 ECGAlgoIndex 并通知。
 */
val bloodPressureCallback: (ByteArray?) -> Unit = { data ->
    if (data != null && data.size >= 9) {
        // Byte 0, the flags byte of the measurement, is skipped; each value is a two-byte SFLOAT
        // cut to an int toward zero, so 120.7 becomes 120. Frames shorter than nine bytes post
        // nothing.
        val bp = BPEvent()
        bp.systolic = ByteUtil.bytesToFloat(data[1], data[2]).toInt()
        bp.diastolic = ByteUtil.bytesToFloat(data[3], data[4]).toInt()
        bp.meanAp = ByteUtil.bytesToFloat(data[5], data[6]).toInt()
        bp.pulse = ByteUtil.bytesToFloat(data[7], data[8]).toInt()
        // The same four values go out again in a second event, posted after the BPEvent.
        val index = ECGAlgoIndex()
        index.systolic = bp.systolic
        index.diastolic = bp.diastolic
        index.meanAp = bp.meanAp
        index.pulse = bp.pulse
        EventBus.getDefault().post(bp)
        EventBus.getDefault().post(index)
    }
}

/**
 * 取消订阅心电数据后命令手表停止测量。
 */
fun stopCallback(service: Service, watch: BlueWatch): (String) -> Unit = {
    watch.write(service.ECG_SERVICE, service.ECG_WRITE_WRITE, service.ECG_WRITE_COMMAND_STOP) {}
}

fun unNotifyResponse(callback: (String) -> Unit, type: String) = object : BleUnnotifyResponse {
    // The response code is not passed on; the callback gets only the type label, on success and
    // failure alike.
    override fun onResponse(code: Int) {
        callback(type)
    }
}

val unNotifyAllCallback: (String) -> Unit = { type -> Log.d("unNotify", type) }

fun writeResponse(callback: (Int) -> Unit) = object : BleWriteResponse {
    // The code is passed on unchanged; the write callbacks in these files treat 0 as success.
    override fun onResponse(code: Int) {
        callback(code)
    }
}

fun permissionsListener() = object : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // Only logs; a denied permission triggers nothing here.
        Log.d("permission", "granted all: ${report.areAllPermissionsGranted()}")
    }

    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
        // Continuing without a rationale lets the system permission request go ahead.
        token.continuePermissionRequest()
    }
}

val permissionErrorListener = PermissionRequestErrorListener { error -> Log.e("permission", error.toString()) }
