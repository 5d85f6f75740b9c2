/*
 * Handles a failed countries request by reporting and logging the throwable, then showing a
 * network toast for an unknown host or a failure hint otherwise. After that it dismisses the
 * dialog and clears the in-flight flag.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.postException
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.zhange
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import java.net.UnknownHostException

class RequestCountriesErrorConsumer(
    private val dialog: Ref.ObjectRef<ProgressDialog?>,
    private val activity: AddRecommendPeopleActivity,
    unused: AddRecommendPeopleActivity?) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        try {
            postException(e)
            zhange("请求发生异常${e.javaClass}：${e.message}")
            if (e is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            } else {
                activity.findViewById<TableInputView>(R.id.mAddRecommendCountryValueView)
                    .setHint("获取失败")
            }
            // This cleanup runs for both error kinds and matches the completion cleanup in
            // RequestCountriesAction.
            dialog.element?.dismiss()
            activity.mOnRequestCountries = false
        } catch (e: Exception) {
            zhange(e.message)
        }
    }
}
