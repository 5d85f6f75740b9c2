/*
 * Sends a fixed three-byte command to the M send characteristic.
 */
package com.branolix.ble.func

import com.branolix.ble.BlueWatchSDK
import com.branolix.ble.client.UUID_M_SEND

fun getM0M16() {
    val cmd = byteArrayOf(0x02, 0x01, 0x80.toByte())
    BlueWatchSDK.write(cmd, UUID_M_SEND.SERVICE, UUID_M_SEND.SEND)
}
