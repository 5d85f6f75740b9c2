package com.pelvito.bbao.com.pelvito.bbao.fan.datas

/**
 * api/getUserInfo 的应答。
 */
data class UserInfoEntity(val height: String, val weight: String, val sex: Int, val birthday: String)
