/*
 * Wraps one EcgData reading as a BaseEvent whose text form is the full field dump from
 * printString.
 */
package com.branolix.ble.event

import com.branolix.ble.func.printString
import com.selrotix.ecgsdk.EcgData
import fan.zhang.system.event.BaseEvent

data class EcgChangedEvent(var ecgData: EcgData): BaseEvent() {
    override fun toString(): String = ecgData.printString()
}
