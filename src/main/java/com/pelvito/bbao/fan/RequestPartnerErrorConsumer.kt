/*
 * Handles a failed partner request as its RxJava error callback: it reports the throwable, tells
 * the user what went wrong, then does the same cleanup as the completion action, because RxJava
 * delivers either the error or the completion, not both.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import android.support.v4.widget.SwipeRefreshLayout

import io.reactivex.functions.Consumer

import com.pelvito.bbao.R
import com.pelvito.bbao.postException
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.zhange
import com.pelvito.bbao.views.BadNetworkToast

import kotlin.jvm.internal.Ref

import java.net.UnknownHostException

/**
 * 请求合作伙伴出错时：上报并提示错误，关闭进度框并结束刷新状态
 */
class RequestPartnerErrorConsumer(private val dialog: Ref.ObjectRef<ProgressDialog?>, private val activity: PartnerListActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        try {
            postException(throwable)
            zhange("请求发生异常${throwable.javaClass}：${throwable.message}")
            // An unknown host gets a short network toast; any other error gets an alert with its
            // message, which reads "null" when the message is null.
            if (throwable is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            } else
                showErrorAlert(activity, throwable.message.toString())

            if (dialog.element != null)
                dialog.element!!.dismiss()
            val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.mPartnerListRefreshLayout)
            refreshLayout.isRefreshing = false
            activity.mOnRefreshing = false// 当前并未刷新
        } catch (e: Exception) {
            zhange(e.message)
        }
    }

}
