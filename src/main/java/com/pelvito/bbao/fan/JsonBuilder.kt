package com.pelvito.bbao.fan

import org.json.JSONObject

/**
 * 以 json { "key" to value } 的写法拼出 JSONObject。
 */
class JsonBuilder {
    val jsonObject = JSONObject()

    infix fun String.to(value: Any?) {
        jsonObject.put(this, value)
    }
}

fun json(build: JsonBuilder.() -> Unit): JSONObject = JsonBuilder().apply(build).jsonObject

fun JSONObject.toJsonString(): String = toString()
