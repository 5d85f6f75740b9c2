/*
 * Mutable user profile saved as Gson JSON in preferences; isMale is false when sex is null.
 */
package com.pelvito.bbao.fan.datas

data class UserInfoData(
    var mobile: String = "",
    var sex: Int? = null,
    var birthday: String? = null,
    var height: Int = 0,
    var weight: Float = 0f,
    var countryId: Int = 0,
    var countryName: String? = null,
    var introducerMobile: String? = null,
    var introducerCountry: Int = 0,
    var introducerCountryName: String? = null
)

fun UserInfoData.isMale(): Boolean {
    /**
     * The local copy lets the null check smart-cast the var property.
     */
    val sex = sex
    return sex != null && sex == 1
}
