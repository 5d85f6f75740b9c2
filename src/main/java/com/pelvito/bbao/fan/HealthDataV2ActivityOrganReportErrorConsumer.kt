/*
 * Error handler for the organ report request. It reports the throwable, then picks a toast, a
 * retry or an alert. An UnknownHostException only shows the network toast. Other failures raise
 * onOrganReportClickNumber and call onOrganReportClick again until the count reaches 3, when an
 * alert is shown instead. Unlike the health-data handler, this alert does not finish the activity.
 * The dialog is dismissed afterwards.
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

class HealthDataV2ActivityOrganReportErrorConsumer(private val dialog: Ref.ObjectRef<ProgressDialog?>, private val activity: HealthDataV2Activity) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        try {
            postException(throwable)
            zhange("请求发生异常" + throwable.javaClass + "：" + throwable.message)

            if (throwable is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            } else {
                activity.onOrganReportClickNumber += 1
                // The count is compared with ==, so only the step to exactly 3 shows the alert.
                if (activity.onOrganReportClickNumber == 3) {
                    activity.showErrorAlert("网络状态异常，生成器官分析报告失败，请确认当前网络状态是否稳定")
                } else {
                    activity.onOrganReportClick()
                }

            }
            dialog.element?.dismiss()
        } catch (e: Exception) {
            zhange(e.message)
        }

    }
}
