/*
 * Exposes the activity's hrvtdEvent as a bound, mutable property reference: the activity passed in
 * becomes the receiver, and get and set read or write that property on it.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.HRVTDEvent

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection

internal class HrvtdEventRef(activity: BleDetectionActivityTwo) : MutablePropertyReference0(activity) {
    override fun get() = (receiver as BleDetectionActivityTwo).hrvtdEvent

    override val name get() = "hrvtdEvent"

    override fun getOwner() = Reflection.getOrCreateKotlinClass(BleDetectionActivityTwo::class.java)

    override fun getSignature() = "getHrvtdEvent()Lcom/pelvito/bbao/newsdk/HRVTDEvent;"

    /**
     * A null or non-HRVTDEvent value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as BleDetectionActivityTwo).hrvtdEvent = value as HRVTDEvent
    }
}
