/*
 * An RxJava Action that runs when the upload completes: it dismisses the loading dialog held in
 * the shared ObjectRef, skipping it when element is null, and increments sendApiErrorNumber3, the
 * counter that SendErrorConsumer also bumps.
 */
package com.pelvito.bbao.ble

import android.app.ProgressDialog
import io.reactivex.functions.Action
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref
import fan.zhang.utils.logd

/**
 * 发送数据到服务器操作回调
 *
 * @param activity      [Activity]
 * @param dialog        Loading 弹窗
 */
class SendCompleteAction(
        private val dialog: Ref.ObjectRef<ProgressDialog?>,
        private val activity: BleDetectionActivity
) : Action {

    /** {@inheritDoc} */
    override fun run() {
        try {
            // 取消Loading
            dialog.element?.dismiss()
            activity.sendApiErrorNumber3++
            logd("sendApiErrorNumber3是${activity.sendApiErrorNumber3} 次")
        } catch (e: Exception) {
            // Any exception is only logged, so nothing is rethrown into the stream.
            zhange(e.message)
        }
    }

}
