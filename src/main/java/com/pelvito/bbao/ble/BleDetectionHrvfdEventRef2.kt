/*
 * Mutable reference bound to one BleDetectionActivity's hrvfdEvent, reading and writing it through
 * the receiver passed at construction, with the property name and getter signature supplied for
 * reflection.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.HRVFDEvent
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class BleDetectionHrvfdEventRef2(activity: BleDetectionActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as BleDetectionActivity).hrvfdEvent
    }

    override val name: String get() {
        return "hrvfdEvent"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleDetectionActivity::class.java)
    }

    override fun getSignature(): String {
        return "getHrvfdEvent()Lcom/pelvito/bbao/newsdk/HRVFDEvent;"
    }

    /**
     * A null or a non-HRVFDEvent value fails the cast and throws before anything is stored.
     */
    override fun set(value: Any?) {
        (receiver as BleDetectionActivity).hrvfdEvent = value as HRVFDEvent
    }

}
