/*
 * Partner profile with defaults; isMale reads only sex code 1 as male, and 1 is also the default
 * sex.
 */
package com.pelvito.bbao.fan.datas

data class PartnerEntity(
    val id: Int,
    val nickname: String,
    val birthday: String = "",
    val sex: Int = 1,
    val height: Int = 0,
    val weight: Float = 0f,
    val fiDate: String? = null,
    val checkable: Boolean = false
)

fun PartnerEntity.isMale(): Boolean {
    return sex == 1
}
