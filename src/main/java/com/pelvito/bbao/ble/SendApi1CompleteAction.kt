/*
 * Reads the dialog from a shared Ref box when it runs, so it dismisses whatever ProgressDialog the
 * box holds then, or nothing if it is empty.
 */
package com.pelvito.bbao.ble

import android.app.ProgressDialog

import io.reactivex.functions.Action

import com.pelvito.bbao.zhange

import fan.zhang.utils.logd

import kotlin.jvm.internal.Ref

/**
 * Completion handler of sendApi1: dismisses the progress dialog and counts the call.
 */
class SendApi1CompleteAction(
    private val dialog: Ref.ObjectRef<*>,
    private val activity: BleDetectionActivityTwo
) : Action {
    override fun run() {
        try {
            (dialog.element as ProgressDialog?)?.dismiss()
            // SendApi1ErrorConsumer bumps the same counter, so it counts finished calls on either
            // path.
            activity.sendApi1ErrorNumber7 += 1
            logd("測試位置7是${activity.sendApi1ErrorNumber7}")
        } catch (e: Exception) {
            e.message.zhange()
        }
    }
}
