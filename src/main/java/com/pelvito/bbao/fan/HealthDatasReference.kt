/*
 * Exposes the activity's healthDatas list as a mutable Kotlin property reference, reading and
 * writing it live through the wrapped activity.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.fan.datas.HealthData
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class HealthDatasReference(private val activity: HealthDataV2Activity)
    : MutablePropertyReference0(activity) {

    override fun get(): Any? = activity.healthDatas

    override val name: String
        get() = "healthDatas"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(HealthDataV2Activity::class.java)

    override fun getSignature() = "getHealthDatas()Ljava/util/List;"

    /**
     * Replaces the activity's list itself; a value that is not a List throws ClassCastException.
     */
    override fun set(value: Any?) {
        activity.healthDatas = value as List<HealthData>
    }
}
