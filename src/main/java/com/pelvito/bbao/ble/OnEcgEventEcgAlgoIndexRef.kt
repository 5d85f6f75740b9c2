/*
 * Acts as a bound, writable Kotlin property reference to ecgAlgoIndex on one activity, with get
 * and set passing straight through and the metadata naming the property, its class and its JVM
 * getter.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.ECGAlgoIndex

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnEcgEventEcgAlgoIndexRef(two: BleDetectionActivityTwo) : MutablePropertyReference0(two) {
    override fun get(): Any? {
        return (this.receiver as BleDetectionActivityTwo).ecgAlgoIndex
    }

    /**
     * Requires a non-null ECGAlgoIndex; a null or any other type fails the cast.
     */
    override fun set(value: Any?) {
        (this.receiver as BleDetectionActivityTwo).ecgAlgoIndex = value as ECGAlgoIndex
    }

    override val name: String
        get() = "ecgAlgoIndex"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleDetectionActivityTwo::class.java)
    }

    override fun getSignature(): String {
        return "getEcgAlgoIndex()Lcom/pelvito/bbao/newsdk/ECGAlgoIndex;"
    }
}
