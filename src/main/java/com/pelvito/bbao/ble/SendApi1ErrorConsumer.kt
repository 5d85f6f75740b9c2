/*
 * Counts failures in the activity's sendApi1ErrorNumber6 and bumps sendApi1ErrorNumber7, which
 * SendApi1CompleteAction also bumps. It reads the dialog from a shared Ref box at the moment the
 * error arrives.
 */
package com.pelvito.bbao.ble

import android.app.ProgressDialog

import io.reactivex.functions.Consumer

import com.pelvito.bbao.postException
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.zhange

import fan.zhang.utils.logd

import kotlin.jvm.internal.Ref

import java.net.UnknownHostException

/**
 * Error handler of sendApi1: reports the error, retries sendApi1 once more
 * (on the second failure shows an alert that closes the activity),
 * then dismisses the progress dialog.
 */
class SendApi1ErrorConsumer(
    private val dialog: Ref.ObjectRef<*>,
    private val activity: BleDetectionActivityTwo
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        try {
            e.postException()
            "请求发生异常${e.javaClass}：${e.message}".zhange()
            // An UnknownHostException only shows the toast; it neither counts toward the limit nor
            // retries.
            if (e is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            } else {
                activity.sendApi1ErrorNumber6 += 1
                logd("測試位置是6${activity.sendApi1ErrorNumber6}")
                // Starting from 0, the first other failure makes it 1 and retries; the second
                // makes it 2 and shows the alert instead; because the test is ==, a count beyond 2
                // would retry again.
                if (activity.sendApi1ErrorNumber6 == 2) {
                    activity.showErrorAlert("提交健康大数据系统失败，请重新确认网络环境是否稳定，或连系宁和公众号客服人员") {
                        activity.finish()
                    }
                } else {
                    activity.sendApi1()
                }
            }
            (dialog.element as ProgressDialog?)?.dismiss()
            activity.sendApi1ErrorNumber7 += 1
            logd("測試位置7是${activity.sendApi1ErrorNumber7}")
        } catch (ex: Exception) {
            ex.message.zhange()
        }
    }
}
