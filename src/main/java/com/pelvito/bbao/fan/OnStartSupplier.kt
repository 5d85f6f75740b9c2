/*
 * get() runs the startup sequence. It starts OnStartPrefetchRunnable on its own thread, inflates
 * the event dialog layout, creates a dialog builder, and subscribes to the notification request
 * with an OnStartDialogConsumer that fills and shows the dialog.
 */
package com.pelvito.bbao.fan

import android.app.AlertDialog
import android.view.LayoutInflater
import com.alexvasilkov.gestures.views.GestureFrameLayout
import com.github.underscore.Supplier
import com.pelvito.bbao.ApiService
import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe

class OnStartSupplier(private val activity: BaseMainActivity) : Supplier<Unit> {
    override fun get() = showEventDialog()

    private fun showEventDialog() {
        // This thread is neither joined nor awaited, so it runs alongside the notification
        // request.
        Thread(OnStartPrefetchRunnable(this)).start()
        val dialogEventLayout = LayoutInflater.from(activity).
                inflate(R.layout.dialog_event, null) as GestureFrameLayout
        val alertDialogEvent = AlertDialog.Builder(activity)
        val api = ApiService.create().getNotification()
        api.customSubscribe(activity, OnStartDialogConsumer(activity,dialogEventLayout,alertDialogEvent))
    }
}
