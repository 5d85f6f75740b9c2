/*
 * Bound mutable reference to the hrvfdEvent property of one BleDetectionActivity: the activity
 * given to the constructor is the receiver, and get and set read and write its hrvfdEvent
 * directly.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.HRVFDEvent
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class BleDetectionHrvfdEventRef1(activity: BleDetectionActivity) : MutablePropertyReference0(activity) {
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
     * The cast happens before the write, so a null or a value of another type throws and the
     * property keeps its old value.
     */
    override fun set(value: Any?) {
        (receiver as BleDetectionActivity).hrvfdEvent = value as HRVFDEvent
    }

}
