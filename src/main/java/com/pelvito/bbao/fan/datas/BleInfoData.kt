/*
 * The defaults describe an account with every feature off and no watch bound. fi, checkable,
 * macAddress and exMacAddresses are var so they can be changed and saved, as RegisterFaceCallback
 * does with fi.
 */
package com.pelvito.bbao.fan.datas

/**
 * 手表与账号的状态（api/getBleInfo）：绑定的手表、功能开关与菜单链接。
 */
data class BleInfoData(
    var fi: Boolean = false,
    var checkable: Boolean = false,
    val isAlpha: Boolean = false,
    val sponsorEnable: Boolean = false,
    val followBtn: Boolean = false,
    val detectOtherRole: Boolean = false,
    val connectOther: Boolean = false,
    val versionPrefix: String = "",
    val tips: String = "",
    val userName: String = "",
    val bleName: String? = null,
    var macAddress: String? = null,
    var exMacAddresses: List<String>? = null,
    val menuFood: MenuData? = null,
    val menuMall: MenuData? = null,
    val menuToken: MenuData? = null
)

/**
 * One menu entry: the URL to open and whether to send the header token with it.
 */
data class MenuData(val url: String, val isHeaderToken: Boolean = false)
