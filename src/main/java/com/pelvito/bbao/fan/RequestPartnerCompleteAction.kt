/*
 * Runs as the RxJava completion callback of the partner request: it dismisses the progress dialog
 * held in the shared Ref, stops the list's swipe refresh and clears the activity's mOnRefreshing
 * flag.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import android.support.v4.widget.SwipeRefreshLayout

import io.reactivex.functions.Action

import com.pelvito.bbao.R
import com.pelvito.bbao.zhange

import kotlin.jvm.internal.Ref

class RequestPartnerCompleteAction(private val dialog: Ref.ObjectRef<ProgressDialog?>, private val activity: PartnerListActivity) : Action {
    override fun run() {
        try {
            // The Ref can hold null, and then there is no dialog to dismiss.
            if (dialog.element != null)
                dialog.element!!.dismiss()
            val mResfreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.mPartnerListRefreshLayout)
            mResfreshLayout.isRefreshing = false
            activity.mOnRefreshing = false
        } catch (e: Exception) {
            zhange(e.message)
        }
    }
}
