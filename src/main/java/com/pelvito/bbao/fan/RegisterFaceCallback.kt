/*
 * Result handler for a face registration request built on BaseConsumer. An error shows the message
 * and clears isSend so sending can start again. Success marks the stored BLE info with fi and
 * saves it, then calls matchFace with the same image after the alert's positive button is pressed.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getBLEInfoData
import com.pelvito.bbao.fan.shared.updateBLEInfoData
import com.pelvito.bbao.showErrorAlert

class RegisterFaceCallback(private val activity: MonjenActivity, private val img: String) : BaseConsumer<ResponseData<Any>>() {
    override fun onError(code: Int, msg: String) {
        activity.showErrorAlert(msg)
        activity.isSend = false
    }
    override fun onSuccess(responseData: ResponseData<Any>, dataNotNull: Boolean) {
        val bleInfoData = getBLEInfoData()
        // If no BLE info is stored, fi stays unset and null is passed to updateBLEInfoData.
        bleInfoData?.fi = true
        updateBLEInfoData(bleInfoData)
        activity.showErrorAlert("脸部信息注册成功", positiveClick = {
            //下一步先验证人脸
            activity.matchFace(img)
        })
    }
}
