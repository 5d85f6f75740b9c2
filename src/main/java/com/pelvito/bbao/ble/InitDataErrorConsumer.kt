/*
 * Handles a failed request: it reports the throwable through postException, logs its class and
 * message, shows a network toast for UnknownHostException, and dismisses the dialog held in the
 * Ref if one is set.
 */
package com.pelvito.bbao.ble

import android.app.ProgressDialog
import io.reactivex.functions.Consumer
import com.pelvito.bbao.postException
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref
import java.net.UnknownHostException

class InitDataErrorConsumer  (private val dialog: Ref.ObjectRef<ProgressDialog?>) : Consumer<Throwable> {
     override fun accept(throwable: Throwable) {
        try {
            postException(throwable)
            zhange("请求发生异常" + throwable.javaClass + "：" + throwable.message)
            if (throwable is UnknownHostException)
                BadNetworkToast.show("网络连接不可用")
            if (dialog.element != null)
                dialog.element!!.dismiss()
        } catch (e2: Exception) {
            // An exception in any earlier step is logged rather than rethrown, and the steps after
            // it are skipped.
            zhange(e2.message)
        }

    }
}
