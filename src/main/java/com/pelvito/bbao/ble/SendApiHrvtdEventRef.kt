/*
 * Bound, writable reference to hrvtdEvent on one activity: get and set pass straight through to
 * the receiver, while name, owner and signature report the property, its class and its JVM getter.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.HRVTDEvent

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SendApiHrvtdEventRef(
    two: BleDetectionActivityTwo
) : MutablePropertyReference0(two) {
    override fun get(): Any? {
        return (this.receiver as BleDetectionActivityTwo).hrvtdEvent
    }

    /**
     * Requires a non-null HRVTDEvent; a null or any other type fails the cast.
     */
    override fun set(value: Any?) {
        (this.receiver as BleDetectionActivityTwo).hrvtdEvent = value as HRVTDEvent
    }

    override val name: String
        get() = "hrvtdEvent"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleDetectionActivityTwo::class.java)
    }

    override fun getSignature(): String {
        return "getHrvtdEvent()Lcom/pelvito/bbao/newsdk/HRVTDEvent;"
    }
}
