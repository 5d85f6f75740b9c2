/*
 * Bound, writable reference to hrvfdEvent on one activity: get and set pass straight through to
 * the receiver, while name, owner and signature report the property, its class and its JVM getter.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.HRVFDEvent

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SendApiHrvfdEventRef(
    two: BleDetectionActivityTwo
) : MutablePropertyReference0(two) {
    override fun get(): Any? {
        return (this.receiver as BleDetectionActivityTwo).hrvfdEvent
    }

    /**
     * Requires a non-null HRVFDEvent; a null or any other type fails the cast.
     */
    override fun set(value: Any?) {
        (this.receiver as BleDetectionActivityTwo).hrvfdEvent = value as HRVFDEvent
    }

    override val name: String
        get() = "hrvfdEvent"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleDetectionActivityTwo::class.java)
    }

    override fun getSignature(): String {
        return "getHrvfdEvent()Lcom/pelvito/bbao/newsdk/HRVFDEvent;"
    }
}
