/*
 * Error handler for the report request. It keeps msg so that a retry repeats the same
 * onReportClick call. An UnknownHostException only shows the network toast. Other failures raise
 * onReportClickNumber and retry until the count reaches 3, when an alert is shown without closing
 * the activity. The loading dialog is dismissed in each case.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import io.reactivex.functions.Consumer
import com.pelvito.bbao.postException
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref
import java.net.UnknownHostException

class HealthDataV2ActivityReportErrorConsumer
(val dialog: Ref.ObjectRef<ProgressDialog?>, val activity: HealthDataV2Activity, val msg: String)
    : Consumer<Throwable> {

    //接收异常
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        try {

            postException(throwable)
            zhange("请求发生异常" + throwable.javaClass + "：" + throwable.message)

            if (throwable is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            } else {
                activity.onReportClickNumber += 1
                // With ==, only the step to exactly 3 shows the alert and skips the retry.
                if (activity.onReportClickNumber == 3) {
                    activity.showErrorAlert("网络状态异常，获取用户健康报告失败，请确认当前网络状态是否稳定")
                } else {
                    // Passing msg back means the retry asks for the same report as the failed
                    // call.
                    activity.onReportClick(msg)
                }
            }
            dialog.element?.dismiss()
        } catch (e: Exception) {
            zhange(e.message)
        }

    }
}
