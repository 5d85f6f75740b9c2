/*
 * Every accessor reads or writes one private preferences file, looked up through the application
 * context on each access. Objects are stored as Gson JSON strings and read back with fromJson,
 * giving null while their key is absent. Each write is its own edit finished with apply, which
 * updates memory at once and saves to disk in the background. The mac helpers read the stored
 * watch info back before changing it.
 */
package com.pelvito.bbao.fan.shared

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.pelvito.bbao.base.BaseApplication
import com.pelvito.bbao.fan.datas.BleInfoData
import com.pelvito.bbao.fan.datas.RegisterData
import com.pelvito.bbao.fan.datas.UserInfoData
import org.json.JSONArray
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 本地保存的登录状态：令牌、用户资料、手表信息与最近的健康数据。
 */
private val prefs: SharedPreferences
    get() = BaseApplication.context.getSharedPreferences("bbao", Context.MODE_PRIVATE)
private val gson = Gson()

private const val KEY_TOKEN = "token"
private const val KEY_USER_INFO = "userInfo"
private const val KEY_BLE_INFO = "bleInfo"
private const val KEY_BLE_NAME = "bleName"
private const val KEY_HEALTH_DATA = "healthData"
private const val KEY_PARTNER_DENY = "partnerDeny"

/**
 * 以字符串保存的偏好项，可作为属性委托。
 */
class SharedPrefs<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {
    /**
     * Values are written with toString and read back as the stored string cast to T; a missing key
     * yields default.toString().
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        prefs.getString(key, default.toString()) as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        prefs.edit().putString(key, value.toString()).apply()
    }
}

fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

fun updateToken(token: String) {
    prefs.edit().putString(KEY_TOKEN, token).apply()
}

fun getUserinfo(): UserInfoData? =
    prefs.getString(KEY_USER_INFO, null)?.let { gson.fromJson(it, UserInfoData::class.java) }

fun UserInfoData.updateUserinfo() {
    prefs.edit().putString(KEY_USER_INFO, gson.toJson(this)).apply()
}

/**
 * 登录或注册成功后保存令牌与用户资料。
 */
fun saveRegisterData(data: RegisterData?) {
    // A null data or token stores an empty token, so getToken then returns an empty string rather
    // than null.
    updateToken(data?.token ?: "")
    // putString with null removes the key, so a missing userInfo makes getUserinfo return null.
    prefs.edit().putString(KEY_USER_INFO, data?.userInfo?.let { gson.toJson(it) }).apply()
}

fun getBLEInfoData(): BleInfoData? =
    prefs.getString(KEY_BLE_INFO, null)?.let { gson.fromJson(it, BleInfoData::class.java) }

/** The same, read in the value form BLEInfoData. */
val BLEInfoData: BleInfoData? @JvmName("bleInfoDataValue") get() = getBLEInfoData()

/**
 * null 清除已保存的手表信息。
 */
fun updateBLEInfoData(info: BleInfoData?) {
    prefs.edit().putString(KEY_BLE_INFO, info?.let { gson.toJson(it) }).apply()
}

fun updateExMacAddresses(macAddresses: List<String>?) {
    // With no watch info saved, the list is dropped and nothing is written.
    val info = getBLEInfoData() ?: return
    info.exMacAddresses = macAddresses
    updateBLEInfoData(info)
}

fun getServerMainBindBLEMac(): String? = getBLEInfoData()?.macAddress

/**
 * 账号绑定的主手表与额外手表的 mac 地址。
 */
fun getAllServerBleMacList(): List<String> {
    val info = getBLEInfoData() ?: return emptyList()
    // The main mac comes first when non-null and non-empty, then the extras as stored: main empty
    // and extras [A, B] give [A, B].
    return listOfNotNull(info.macAddress).filter { it.isNotEmpty() } + (info.exMacAddresses ?: emptyList())
}

fun getBLEName(): String? = prefs.getString(KEY_BLE_NAME, null)

fun updateBLEName(name: String) {
    prefs.edit().putString(KEY_BLE_NAME, name).apply()
}

fun getHealthData(): String? = prefs.getString(KEY_HEALTH_DATA, null)

fun updateHealthData(data: String) {
    prefs.edit().putString(KEY_HEALTH_DATA, data).apply()
}

/**
 * 不在伙伴列表中显示的伙伴 id。
 */
val partnerDeny: JSONArray
    get() = JSONArray(prefs.getString(KEY_PARTNER_DENY, "[]"))
