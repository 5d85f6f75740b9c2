/*
 * Handles the reply for an ECG record. Values and errors go to a ReplayDetectionCallback built for
 * the consumer's activity and user, and a reply carrying data starts playback on a new thread.
 */
package com.pelvito.bbao.ble

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.UserInfoEntity
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer

/**
 * 心电记录的应答：交给 ReplayDetectionCallback 显示各项数值，有记录时再播放心电波形。
 */
class EcgDataConsumer(val consumer: InitDataConsumer, userInfo: UserInfoEntity?) : BaseConsumer<ResponseData<JsonElement>>() {
    private val callback = ReplayDetectionCallback(consumer.activity, userInfo)

    override fun onSuccess(t: ResponseData<JsonElement>, dataNotNull: Boolean) {
        callback.onSuccess(t, dataNotNull)
        // A JSON null counts as no record, just as a missing data field does, so neither starts
        // playback.
        if (t.data != null && t.data != JsonNull.INSTANCE) {
            Thread(EcgPlaybackRunnable(this)).start()
        }
    }

    override fun onError(code: Int, msg: String) = callback.onError(code, msg)
}
