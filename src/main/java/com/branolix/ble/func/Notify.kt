/*
 * Registers BLE characteristic notifications as a chain, where each registration's callbacks start
 * the next one, and turns incoming payloads into posted events. ECG bytes go to EcgSDK, while
 * blood-pressure and battery bytes become change events. The last registration drives a two-step
 * M0/M16 exchange, which keeps its progress in the shared M0M16.m0 and m16 fields: the first reply
 * fills m0 and requests m16, and the second fills m16.
 */
package com.branolix.ble.func

import com.branolix.ble.BlueWatchSDK
import com.branolix.ble.client.UUID_BATTERY
import com.branolix.ble.client.UUID_BLOOD_PRESSURE
import com.branolix.ble.client.UUID_ECG
import com.branolix.ble.client.UUID_M_NOTIFY
import com.branolix.ble.client.UUID_M_SEND
import com.branolix.ble.event.BatteryChangedEvent
import com.branolix.ble.event.BloodPressureChangedEvent
import com.branolix.ble.event.EcgExceptionEvent
import com.branolix.ble.event.M0ChangedEvent
import com.branolix.ble.event.M16ChangedEvent
import com.selrotix.ecgsdk.EcgSDK
import fan.zhang.system.func.getDecimalInt
import fan.zhang.system.func.postEvent
import fan.zhang.system.func.toHexString
import fan.zhang.utils.logE
import fan.zhang.utils.logI

// Notifications are registered one after another, whether the previous one succeeded or failed:
// ECG, blood pressure, battery, then M0/M16.
fun registerAllNotify() {
    BlueWatchSDK.notify(UUID_ECG.SERVICE, UUID_ECG.NOTIFY,
        {
            registerBloodPressure()
        },
        {
            registerBloodPressure()
        }
    ) {
        // A failure inside EcgSDK is caught here, so it is posted as an EcgExceptionEvent and
        // logged instead of escaping the notification callback.
        try {
            EcgSDK.addRawData(it)
        } catch (e: Exception) {
            postEvent(EcgExceptionEvent(e))
            logE("EcgSDK.addRawData异常：${e.message}")
        }
    }
}

private fun registerBattery() {
    BlueWatchSDK.notify(UUID_BATTERY.SERVICE, UUID_BATTERY.NOTIFY,
        {
            registerM0M16()
        },
        {
            registerM0M16()
        }
    ) {
        // Only the first byte is reported as the battery value; an empty payload posts nothing.
        if (it.isNotEmpty()) {
            postEvent(BatteryChangedEvent(it[0]))
        }
    }
}

private fun registerBloodPressure() {
    BlueWatchSDK.notify(UUID_BLOOD_PRESSURE.SERVICE, UUID_BLOOD_PRESSURE.NOTIFY,
        {
            registerBattery()
        },
        {
            registerBattery()
        }
    ) {
        printByteArray(it, "血压")
        // Readings come from fixed offsets in the payload: high pressure at 1, lower at 3 and
        // heart rate at 7.
        val lower = getDecimalInt(it, 3)
        val high = getDecimalInt(it, 1)
        val heartRate = getDecimalInt(it, 7)
        postEvent(BloodPressureChangedEvent(lower, high, heartRate))
    }
}

private fun registerM0M16() {
    BlueWatchSDK.notify(UUID_M_NOTIFY.SERVICE, UUID_M_NOTIFY.NOTIFY,
        {
            // The M0/M16 exchange starts from this callback by sending the first request.
            getM0M16()
        }
    ) {
        var hexString = toHexString(it)
        logI("M0M16回调：$hexString")
        if (M0M16.m0 == null) {
            // Replies are cut to at most 24 characters for m0 and 36 for m16; once both are set,
            // further notifications are only logged.
            if (hexString.length > 24) hexString = hexString.substring(0, 24)
            M0M16.m0 = hexString
            postEvent(M0ChangedEvent(M0M16.m0.toString()))
            val cmd = byteArrayOf(0x02, 0x01, 0x86.toByte())
            BlueWatchSDK.write(cmd, UUID_M_SEND.SERVICE, UUID_M_SEND.SEND)
        } else if (M0M16.m16 == null) {
            if (hexString.length > 36) hexString = hexString.substring(0, 36)
            M0M16.m16 = hexString
            postEvent(M16ChangedEvent(M0M16.m16.toString()))
        }
    }
}
