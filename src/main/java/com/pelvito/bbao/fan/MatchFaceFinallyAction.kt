/*
 * Rx Action that dismisses the progress dialog in the shared Ref.ObjectRef when one is set,
 * logging and swallowing any exception from dismissal.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import io.reactivex.functions.Action
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref

class MatchFaceFinallyAction(private val dialog: Ref.ObjectRef<ProgressDialog>) : Action {
    override fun run() {
        try {
            if (dialog.element != null)
                dialog.element?.dismiss()
        } catch (e: Exception) {
            zhange(e.message)
        }
    }
}
