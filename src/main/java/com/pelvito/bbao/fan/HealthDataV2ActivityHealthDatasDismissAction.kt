/*
 * Completion action for the health-data request that closes the loading dialog held in the shared
 * reference.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref

class HealthDataV2ActivityHealthDatasDismissAction(val dialog: Ref.ObjectRef<ProgressDialog?>) : io.reactivex.functions.Action {

    //请求完成，关闭加载
    @Throws(Exception::class)
    override fun run() {
        try {
            // An empty holder skips dismiss; any exception from it goes to zhange.
            dialog.element?.dismiss()
        } catch (e: Exception) {
            zhange(e.message)
        }

    }
}
