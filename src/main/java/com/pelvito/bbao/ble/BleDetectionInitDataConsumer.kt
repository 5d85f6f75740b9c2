package com.pelvito.bbao.ble

import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.showErrorAlert
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BleDetectionInitDataConsumer(private val activity: BleDetectionActivity) : BaseConsumer<ResponseData<Any>>() {
    /**
     * On any error code, the alert's callback finishes the activity.
     */
    override fun onError(code: Int, msg: String) {
        activity.showErrorAlert(msg) { activity.finish() }
    }

    @Throws(Exception::class)
    override fun onSuccess(responseData: ResponseData<Any>, dataNotNull: Boolean) {
        // The data is turned back into JSON and parsed again as a list of AcupointData. The
        // entries are appended to the list already held.
        activity.mAcupointList.addAll(Gson().fromJson<List<AcupointData>>(Gson().toJson(responseData.data), object : TypeToken<List<AcupointData>>() {}.type))
        activity.mHandler.sendEmptyMessage(101)
        activity.runFlag = false
        activity.startRoll()
        if (activity.mAnimatorSet != null) {
            activity.mAnimatorSet!!.pause()
        }
        // The steps above run even after destroy. Only showing the prepare dialog is skipped.
        if (activity.isDestroyed()) {
            return
        }
        activity.mBlePrepareDialog.show()
    }

}
