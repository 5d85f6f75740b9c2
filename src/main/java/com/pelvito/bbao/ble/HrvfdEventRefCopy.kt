/*
 * Exposes the activity's hrvfdEvent as a bound, mutable property reference: the activity passed in
 * becomes the receiver, and get and set read or write that property on it.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.HRVFDEvent

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection

internal class HrvfdEventRefCopy(activity: BleDetectionActivityTwo) : MutablePropertyReference0(activity) {
    override fun get() = (receiver as BleDetectionActivityTwo).hrvfdEvent

    override val name get() = "hrvfdEvent"

    override fun getOwner() = Reflection.getOrCreateKotlinClass(BleDetectionActivityTwo::class.java)

    override fun getSignature() = "getHrvfdEvent()Lcom/pelvito/bbao/newsdk/HRVFDEvent;"

    /**
     * A null or non-HRVFDEvent value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as BleDetectionActivityTwo).hrvfdEvent = value as HRVFDEvent
    }
}
