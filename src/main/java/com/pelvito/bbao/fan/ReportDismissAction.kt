/*
 * Dismisses the shared progress dialog when run as an RxJava Action.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import io.reactivex.functions.Action
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref

class ReportDismissAction(private val dialog: Ref.ObjectRef<ProgressDialog?>) :
    Action {
    override fun run() {
        try {
            // A null element skips dismissal, and any exception is logged rather than rethrown.
            dialog.element?.dismiss()
        } catch (e: Exception) {
            zhange(e.message)
        }
    }

}
