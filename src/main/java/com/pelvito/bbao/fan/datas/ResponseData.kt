package com.pelvito.bbao.fan.datas

/**
 * 服务器的统一应答 {code, msg, data}。
 */
data class ResponseData<T>(val code: Int, val msg: String, val data: T?)
