package com.pelvito.bbao.fan

import com.pelvito.bbao.fan.datas.BleInfoData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.updateBLEInfoData
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.startLivenessActivity
import com.pelvito.bbao.startMainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * After a watch is bound and the profile sent: fetches whether the account has face data (fi). With
 * face data the main page opens, without it the face capture starts.
 */
class WriteDetailPresenter(private val activity: WriteDetailInformationActivity) {
    fun fetchFaceData(): Disposable? = newApiService().getBleInfo()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(object : BaseConsumer<ResponseData<BleInfoData>>() {
            override fun onSuccess(t: ResponseData<BleInfoData>, dataNotNull: Boolean) {
                updateBLEInfoData(t.data)
                if (t.data?.fi == true) activity.startMainActivity(true) else activity.startLivenessActivity(true)
            }

            override fun onError(code: Int, msg: String) {
                activity.showErrorAlert(msg)
            }
        }, { activity.showErrorAlert("网络连接不可用") })
}
