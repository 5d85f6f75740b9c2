/*
 * Handles a failed commit request: it reports the throwable, passes a message to zhange, shows a
 * network toast for unknown-host errors and dismisses the shared progress dialog.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog

import io.reactivex.functions.Consumer

import com.pelvito.bbao.postException
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.zhange

import java.net.UnknownHostException

import kotlin.jvm.internal.Ref

internal class CommitErrorConsumer(private val dialog : Ref.ObjectRef<ProgressDialog?>) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        try {
            e.postException()
            zhange("请求发生异常" + e.javaClass + "：" + e.message)
            if (e is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            }
            dialog.element?.dismiss()
        }catch (e : Exception) {
            zhange(e.message)
        }

    }

}
