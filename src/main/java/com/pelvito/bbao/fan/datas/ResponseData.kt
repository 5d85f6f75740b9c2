package com.pelvito.bbao.fan.datas

/**
 * 服务器的统一应答 {code, msg, data}；where 是部分接口附带的额外列表（如国家列表）。
 */
data class ResponseData<T>(val code: Int, val msg: String, val data: T?, val where: T? = null)
