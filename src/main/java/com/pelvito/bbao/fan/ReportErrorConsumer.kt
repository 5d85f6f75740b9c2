/*
 * Acts as the error consumer of an RxJava chain, holding the same shared dialog reference that the
 * dismiss action uses.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import io.reactivex.functions.Consumer
import com.pelvito.bbao.postException
import com.pelvito.bbao.zhange
import com.pelvito.bbao.views.BadNetworkToast
import kotlin.jvm.internal.Ref
import java.net.UnknownHostException

// Reports a failed request, warns about a missing network and closes the progress dialog
class ReportErrorConsumer(private val dialog: Ref.ObjectRef<ProgressDialog?>) :
    Consumer<Throwable> {
    override fun accept(it: Throwable) {
        try {
            postException(it)
            zhange("请求发生异常${it.javaClass}：${it.message}")
            // Only an unresolved host triggers the network toast; other errors are just posted and
            // logged.
            if (it is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            }
            // Dismissal comes after reporting, so an exception while posting or logging skips it.
            dialog.element?.dismiss()
        } catch (e: Exception) {
            zhange(e.message)
        }
    }
}
