/*
 * Dismisses the progress dialog when the commit request completes, reading it through a shared Ref
 * holder that may still be empty.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog

import io.reactivex.functions.Action

import com.pelvito.bbao.zhange

import kotlin.jvm.internal.Ref

internal class CommitCompleteAction(private val dialog : Ref.ObjectRef<ProgressDialog?>) : Action {
    override fun run() {
        try {
            dialog.element?.dismiss()
        }catch (e : Exception) {
            zhange(e.message)
        }

    }

}
