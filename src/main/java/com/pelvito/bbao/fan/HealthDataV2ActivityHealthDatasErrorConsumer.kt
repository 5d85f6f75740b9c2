/*
 * Error handler for the health-data request. It reports the throwable, then chooses between a
 * network toast, a retry or a final alert. An UnknownHostException only shows the toast. Other
 * failures raise the activity's failedRequests count, and each one either retries or, at the
 * second, shows an alert that finishes the activity. The loading dialog is dismissed in each case.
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

class HealthDataV2ActivityHealthDatasErrorConsumer(private val dialog: Ref.ObjectRef<ProgressDialog?>, private val activity: HealthDataV2Activity) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        try {
            postException(throwable)
            zhange("请求发生异常" + throwable.javaClass + "：" + throwable.message)

            if (throwable is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            } else {
                activity.failedRequests += 1
                // Equality is checked, so the alert fires only when the count is exactly 2.
                if (activity.failedRequests == 2) {
                    activity.showErrorAlert("网络状态异常，获取用户健康数据失败，请确认当前网络状态是否稳定") { activity.finish() }
                } else {
                    activity.requestHealthDatas()
                }
            }
            dialog.element?.dismiss()
        } catch (e: Exception) {
            zhange(e.message)
        }

    }
}
