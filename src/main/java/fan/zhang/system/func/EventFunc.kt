package fan.zhang.system.func

import org.greenrobot.eventbus.EventBus

fun postEvent(event: Any) {
    EventBus.getDefault().post(event)
}

fun ByteArray.toHexString(): String = joinToString("") { String.format("%02X", it) }
