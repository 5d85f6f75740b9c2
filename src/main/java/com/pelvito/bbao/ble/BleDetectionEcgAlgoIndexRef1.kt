/*
 * Bound mutable reference to the ecgAlgoIndex property of one BleDetectionActivity, the form
 * Kotlin uses for such references: the constructor's activity becomes the receiver, and get and
 * set read and write that activity's property.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.newsdk.ECGAlgoIndex
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class BleDetectionEcgAlgoIndexRef1(activity: BleDetectionActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as BleDetectionActivity).ecgAlgoIndex
    }

    override val name: String get() {
        return "ecgAlgoIndex"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BleDetectionActivity::class.java)
    }

    override fun getSignature(): String {
        return "getEcgAlgoIndex()Lcom/pelvito/bbao/newsdk/ECGAlgoIndex;"
    }

    /**
     * The cast runs first, so a null or a value of another type throws and nothing is stored.
     */
    override fun set(value: Any?) {
        (receiver as BleDetectionActivity).ecgAlgoIndex = value as ECGAlgoIndex
    }

}
