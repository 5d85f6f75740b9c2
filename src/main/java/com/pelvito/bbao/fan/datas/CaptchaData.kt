package com.pelvito.bbao.fan.datas

/** 验证码第一步的结果。 */
data class Api1Data(val uuid: String, val challenge: String)

/** 验证码通过后交回的三项结果。 */
data class DialogResultData(val geetest_challenge: String, val geetest_seccode: String, val geetest_validate: String)
