/*
 * RxJava completion action that closes the shared progress dialog, if one is set, and keeps any
 * error from that out of the chain.
 */
package com.pelvito.bbao.ble

import android.app.ProgressDialog
import io.reactivex.functions.Action
import com.pelvito.bbao.zhange
import kotlin.jvm.internal.Ref

class BleDetectionInitDataCompleteAction(private val dialog: Ref.ObjectRef<ProgressDialog?>) : Action {

    @Throws(Exception::class)
    override fun run() {
        try {
            // The dialog is read through the ObjectRef when run, so one assigned after this action
            // was built is still seen.
            if (dialog.element != null) {
                dialog.element!!.dismiss()
            }
        } catch (e: java.lang.Exception) {
            zhange(e.message)
        }
    }

}
