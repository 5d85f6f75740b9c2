/*
 * Dismisses the progress dialog held in the shared Ref when the stream completes. A null Ref skips
 * the dismissal, and any error is only logged through zhange.
 */
package com.pelvito.bbao.ble

import android.app.ProgressDialog
import io.reactivex.functions.Action
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref

class InitDataCompleteAction(private val dialog: Ref.ObjectRef<ProgressDialog?>) : Action {

    override fun run() {
        try {
            if (dialog.element != null)
                dialog.element!!.dismiss()
        } catch (e2: Exception) {
            zhange(e2.message)
        }

    }
}
