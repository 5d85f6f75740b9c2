/*
 * Bound mutable reference to the hrvtdEvent property of one BleDetectionActivity: the
 * constructor's activity becomes the receiver, and get and set read and write that activity's
 * hrvtdEvent.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.HRVTDEvent
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class BleDetectionHrvtdEventRef1(activity: BleDetectionActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as BleDetectionActivity).hrvtdEvent
    }

    override val name: String get() {
        return "hrvtdEvent"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleDetectionActivity::class.java)
    }

    override fun getSignature(): String {
        return "getHrvtdEvent()Lcom/pelvito/bbao/newsdk/HRVTDEvent;"
    }

    /**
     * The cast runs first, so a null or a value of another type throws and the property is left
     * unchanged.
     */
    override fun set(value: Any?) {
        (receiver as BleDetectionActivity).hrvtdEvent = value as HRVTDEvent
    }

}
