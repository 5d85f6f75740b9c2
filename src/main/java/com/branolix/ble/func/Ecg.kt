/*
 * Sends ECG measurement commands to the watch. Each public command function passes one byte to
 * sendMeasureSignal, which writes the three-byte frame 0x02, 0x01, command to the ECG service's
 * send characteristic through BlueWatchSDK.write. The caller's failure and success callbacks are
 * forwarded to that write. printByteArray separately logs a byte array as hex under a prefix.
 */
package com.branolix.ble.func

import com.branolix.ble.BlueWatchSDK
import com.branolix.ble.client.UUID_ECG
import com.clj.fastble.exception.BleException
import fan.zhang.system.func.toHexString
import fan.zhang.utils.logI

/**
 * @Description:发送指令模块
 */

//发送开始指令
fun startMeasure(
    onFailure: (BleException) -> Unit = {},
    onSuccess: () -> Unit = {},
) {
    // Frame written here is 02 01 0a.
    sendMeasureSignal(0x0a, onFailure, onSuccess)
}

//打印字节
fun printByteArray(data: ByteArray?, dataPrefix: String) {
    // A null array logs nothing.
    data?.let {
        val str = it.toHexString()
        logI("$dataPrefix :$str")
    }
}

//发送异常指令
fun sendEcgError(
    onFailure: (BleException) -> Unit = {},
    onSuccess: () -> Unit = {},
) {
    sendMeasureSignal(0x0e, onFailure, onSuccess)
}

//发送完成指令
fun completeMeasure(
    onFailure: (BleException) -> Unit = {},
    onSuccess: () -> Unit = {},
) {
    sendMeasureSignal(0x0c, onFailure, onSuccess)
}

//发送暂停指令
fun stopMeasure(
    onFailure: (BleException) -> Unit = {},
    onSuccess: () -> Unit = {},
) {
    sendMeasureSignal(0x0b, onFailure, onSuccess)
}

/**
 * write the byte 0x0a:start, 0x0b:stop, 0x0c:complete, 0x0e:error
 */
private fun sendMeasureSignal(
    byte: Byte,
    onFailure: (BleException) -> Unit = {},
    onSuccess: () -> Unit = {},
) = BlueWatchSDK
    .write(
        byteArrayOf(0x02, 0x01, byte),
        UUID_ECG.SERVICE,
        UUID_ECG.SEND,
        onFailure,
        onSuccess
    )
