package com.pelvito.bbao.fan.datas

/**
 * 登录、注册与重置密码的应答：令牌与用户资料。
 */
data class RegisterData(val token: String?, val userInfo: UserInfoData?)
