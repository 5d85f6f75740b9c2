package com.pelvito.bbao.ble

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer

/**
 * 穴位列表（api/getAcupointDatas）：存入检测页面，随检测进度滚动显示。
 */
class Subscriber(private val activity: BleDetectionActivity) : BaseConsumer<ResponseData<Any>>() {
    override fun onSuccess(t: ResponseData<Any>, dataNotNull: Boolean) {
        val gson = Gson()
        val json: JsonElement = gson.toJsonTree(t.data ?: return)
        activity.setAcupoints(gson.fromJson(json, Array<AcupointData>::class.java).toList())
    }
}
