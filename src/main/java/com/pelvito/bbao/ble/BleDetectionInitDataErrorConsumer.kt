/*
 * RxJava error consumer that reports the throwable to postException and zhange, shows
 * BadNetworkToast for an UnknownHostException, then dismisses the shared progress dialog if one is
 * set.
 */
package com.pelvito.bbao.ble

import android.app.ProgressDialog
import io.reactivex.functions.Consumer
import com.pelvito.bbao.postException
import com.pelvito.bbao.zhange
import com.pelvito.bbao.views.BadNetworkToast
import java.net.UnknownHostException
import kotlin.jvm.internal.Ref

class BleDetectionInitDataErrorConsumer(private val dialog: Ref.ObjectRef<ProgressDialog?>) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        try {
            postException(e)
            zhange("请求发生异常" + e.javaClass + "：" + e.message)
            if (e is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            }
            if (dialog.element != null) {
                dialog.element!!.dismiss()
            }
        } catch (e2: Exception) {
            // An exception in any step skips the steps after it, the dialog dismissal included;
            // only its message reaches zhange.
            zhange(e2.message)
        }
    }
}
