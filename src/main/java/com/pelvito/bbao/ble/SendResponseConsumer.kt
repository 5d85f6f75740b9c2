/*
 * Handles the server's reply to the upload through BaseConsumer's onError and onSuccess. On an
 * error code it increments sendApiErrorNumber1, reports an error log with the code and msg, and
 * shows an alert that closes the activity. On success it clears the handler's queued messages,
 * posts a BleDetectionSuccessEvent, opens the health data screen and finishes the detection
 * activity.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.events.BleDetectionSuccessEvent
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.startHealthDataActivity
import fan.zhang.system.func.postEvent
import fan.zhang.utils.ReportLevel
import fan.zhang.utils.logd
import fan.zhang.utils.reportLog

/**
 * 发送数据到服务器结果回调
 *
 * @param activity      [Activity]
 */
class SendResponseConsumer(private val activity: BleDetectionActivity) : BaseConsumer<ResponseData<Any>>() {

    /** {@inheritDoc} */
    override fun onError(code: Int, msg: String) {
        activity.sendApiErrorNumber1++
        reportLog(
                reportLevel = ReportLevel.Error,
                msg = "测量结束，界面请求异常，code = $code,msg = $msg"
        )
        activity.showErrorAlert(
                msg = "获取信息不符合规范，请重新进行检测",
                positiveClick = { activity.finish() }
        )
        logd("sendApiErrorNumber1是${activity.sendApiErrorNumber1} 次")
    }

    /** {@inheritDoc} */
    override fun onSuccess(responseData: ResponseData<Any>, dataNotNull: Boolean) {
        // Clearing the queue first keeps any queued progress tick or 102 message from touching the
        // activity after it finishes.
        activity.mHandler.removeCallbacksAndMessages(null)
        postEvent(BleDetectionSuccessEvent())
        startHealthDataActivity(activity)
        activity.finish()
    }

}
