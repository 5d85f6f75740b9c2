/*
 * Exposes the activity's ecgAlgoIndex as a bound, mutable property reference: the activity passed
 * in becomes the receiver, and get and set read or write that property on it.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.ECGAlgoIndex

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection

internal class EcgAlgoIndexRef(activity: BleDetectionActivityTwo) : MutablePropertyReference0(activity) {
    override fun get() = (receiver as BleDetectionActivityTwo).ecgAlgoIndex

    override val name get() = "ecgAlgoIndex"

    override fun getOwner() = Reflection.getOrCreateKotlinClass(BleDetectionActivityTwo::class.java)

    override fun getSignature() = "getEcgAlgoIndex()Lcom/pelvito/bbao/newsdk/ECGAlgoIndex;"

    /**
     * A null or non-ECGAlgoIndex value fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as BleDetectionActivityTwo).ecgAlgoIndex = value as ECGAlgoIndex
    }
}
