/*
 * Handles the user-info response by starting an ECG data request whose result goes to
 * EcgDataConsumer. The request runs on the io scheduler and delivers on the main thread. A
 * ProgressConsumer runs on subscribe and receives a Ref that the error and completion handlers
 * read, so they can dismiss whatever dialog it holds. The resulting Disposable is passed to the
 * activity's addDisposable when the activity is a BaseActivity or a CVFaceRecognizeActivity.
 */
package com.pelvito.bbao.ble

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.pelvito.bbao.CustomSubscribeConsumer
import com.pelvito.bbao.ProgressConsumer
import com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivity
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.UserInfoEntity
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.postException
import com.pelvito.bbao.requestEcgData
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref
import java.net.UnknownHostException

/**
 * EcgPlaybackRunnable reaches this activity later through consumer.consumer.activity.
 */
class InitDataConsumer(val activity: ReplayDetectionActivity) : BaseConsumer<ResponseData<UserInfoEntity>>() {
    /**
     * A failed user-info request does nothing here, so no ECG request is started.
     */
    override fun onError(code: Int, msg: String) {

    }

    override fun onSuccess(responseData: ResponseData<UserInfoEntity>, dataNotNull: Boolean) {
        var data = responseData.data
        val context: Context = activity
        // Starts as null so the handlers skip dismissal until a dialog is stored in it.
        val dialog = Ref.ObjectRef<ProgressDialog?>()
        dialog.element = null
        // The inline error and completion lambdas repeat the logic of InitDataErrorConsumer and
        // InitDataCompleteAction against the same Ref.
        val disposable: Disposable? = requestEcgData().doOnSubscribe(ProgressConsumer("请稍候", context, dialog)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(CustomSubscribeConsumer(EcgDataConsumer(this, data)), Consumer { throwable ->
                try {
                    postException(throwable)
                    zhange("请求发生异常" + throwable.javaClass + "：" + throwable.message)
                    // The toast appears only for an unresolved host. Other failures are reported
                    // and logged only.
                    if (throwable is UnknownHostException)
                        BadNetworkToast.show("网络连接不可用")
                    if (dialog.element != null)
                        dialog.element!!.dismiss()
                } catch (e2: Exception) {
                    zhange(e2.message)
                }
            }, Action {
                try {
                    if (dialog.element != null)
                        dialog.element!!.dismiss()
                } catch (e2: Exception) {
                    zhange(e2.message)
                }
            })

        // Passing the subscription to the activity's addDisposable ties it to that activity.
        if (context is BaseActivity) {
            (context as BaseActivity).addDisposable(disposable!!)
        }

        // The cast cannot fail once the is check has passed.
        if (context is CVFaceRecognizeActivity) {
            CVFaceRecognizeActivity::class.java.cast(context)?.addDisposable(disposable!!)
        }
    }
}
