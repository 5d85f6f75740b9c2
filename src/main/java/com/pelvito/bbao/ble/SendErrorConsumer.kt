/*
 * An RxJava error callback for the upload that reports the throwable and then picks a reaction by
 * its type and by the attempt count. An UnknownHostException only shows a toast. Any other error
 * increments sendApiErrorNumber2, retries through activity.send() on the first failure, and on the
 * second failure shows an alert whose button closes the activity. Every run that reaches the end
 * dismisses the shared loading dialog and counts the call in sendApiErrorNumber3.
 */
package com.pelvito.bbao.ble

import android.app.ProgressDialog
import io.reactivex.functions.Consumer
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.postException
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref
import fan.zhang.utils.logd
import java.net.UnknownHostException

/**
 * 发送数据到服务器错误处理回调
 *
 * @param activity      [Activity]
 * @param dialog        Loading 弹窗
 */
class SendErrorConsumer(
        private val dialog: Ref.ObjectRef<ProgressDialog?>,
        private val activity: BleDetectionActivity,
        activity1: BleDetectionActivity
) : Consumer<Throwable> {

    /** {@inheritDoc} */
    override fun accept(e: Throwable) {
        try {
            // 异常消耗逻辑
            e.postException()
            zhange("请求发生异常" + e.javaClass + "：" + e.message)
            if (e is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            } else {
                activity.sendApiErrorNumber2++
                logd("sendApiErrorNumber2是${activity.sendApiErrorNumber2} 次")
                // The check is for exactly 2: the first failure gives 1 and retries, the second
                // gives 2 and alerts, and a third would give 3 and retry again.
                if (activity.sendApiErrorNumber2 == 2) {
                    activity.showErrorAlert(
                            msg = "网络延迟，请确认网络环境顺畅稳定，并重新检测",
                            positiveClick = { activity.finish() }
                    )
                } else {
                    activity.send()
                }
            }
            // 取消Loading
            dialog.element?.dismiss()
            activity.sendApiErrorNumber3++
            logd("sendApiErrorNumber3是${activity.sendApiErrorNumber3} 次")
        } catch (e: Exception) {
            zhange(e.message)
        }
    }

}
