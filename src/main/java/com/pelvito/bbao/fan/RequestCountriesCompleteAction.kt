/*
 * Runs when the countries request completes: it dismisses the shared progress dialog and clears
 * the activity's mOnRequestCountries flag, and any Exception is passed to zhange.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog

import io.reactivex.functions.Action

import com.pelvito.bbao.zhange

import kotlin.jvm.internal.Ref

internal class RequestCountriesCompleteAction(private val dialog: Ref.ObjectRef<ProgressDialog?>, private val activity: WriteDetailInformationActivity) : Action {
    override fun run() {
        try {
            dialog.element?.dismiss()
            activity.mOnRequestCountries = false
        }catch (e : Exception) {
            zhange(e.message)
        }
    }

}
