/*
 * Handles errors from the face-registration Rx request, mirroring the match-face handler but
 * retrying registerFace instead. It reports and logs the throwable. An unknown host only shows a
 * bad-network toast. Any other error goes through the activity's shared failedRequests counter.
 * The progress dialog comes from a Ref.ObjectRef and is dismissed only if the holder contains one
 * at that moment.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import io.reactivex.functions.Consumer
import com.pelvito.bbao.postException
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.zhange
import fan.zhang.utils.logd
import kotlin.jvm.internal.Ref
import java.net.UnknownHostException

class RegisterFaceErrorConsumer(private val dialog: Ref.ObjectRef<ProgressDialog>, private val activity: MonjenActivity, private val img: String) : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            try {
                postException(t)
                zhange("请求发生异常${t.javaClass}：${t.message}")
                // Unknown-host errors leave failedRequests unchanged and trigger no retry, so
                // losing the network doesn't consume an attempt.
                if (t is UnknownHostException) {
                    BadNetworkToast.show("网络连接不可用")
                } else {
                    activity.failedRequests++
                    logd("registerFace number " + activity.failedRequests)
                    // The counter is shared with the activity: the first other failure retries
                    // registration with the same image, the second stops and clears isSend and
                    // the counter.
                    if (activity.failedRequests == 2) {
                        activity.failedRequests = 0
                        activity.isSend = false
                        activity.showErrorAlert("网络连线状况不稳定，请重新确认")
                    } else {
                        activity.registerFace(img)
                    }
                }
                if (dialog.element != null)
                    dialog.element?.dismiss()
            } catch (e: Exception) {
                zhange(e.message)
            }
        }
}
