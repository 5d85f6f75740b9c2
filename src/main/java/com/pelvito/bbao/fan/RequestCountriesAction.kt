/*
 * Completes the countries request by dismissing the shared progress dialog, if one was set, and
 * clearing the activity's in-flight flag; any exception is only logged.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import com.pelvito.bbao.zhange
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

class RequestCountriesAction(
    private val dialog: Ref.ObjectRef<ProgressDialog?>,
    private val activity: AddRecommendPeopleActivity) : Action {
    override fun run() {
        try {
            dialog.element?.dismiss()
            activity.mOnRequestCountries = false
        } catch (e: Exception) {
            zhange(e.message)
        }
    }
}
