package fan.zhang.system.func

import org.greenrobot.eventbus.EventBus

fun postEvent(event: Any) {
    EventBus.getDefault().post(event)
}

fun ByteArray.toHexString(): String = joinToString("") { String.format("%02X", it) }

/** The same, called in the plain form toHexString(bytes). */
@JvmName("toHexStringOf")
fun toHexString(bytes: ByteArray): String = bytes.toHexString()

/** The SFLOAT (as in BLE blood pressure readings) at offset, as a whole number. */
fun getDecimalInt(bytes: ByteArray, offset: Int): Int =
    com.selrotix.ecgsdk.ByteUtil.bytesToFloat(bytes[offset], bytes[offset + 1]).toInt()
