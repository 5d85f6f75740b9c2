/*
 * Handles the startup notification response. It loads the first array element's imgUrl into the
 * event image with Picasso. Only after that image loads does it build and show a full-width,
 * non-cancelable dialog around the inflated layout, with a restyled confirm button. Tapping the
 * image opens that element's urlImgUrl in the web activity, at most once per second through a
 * timestamp kept on the activity. If the stored BLE info or its menuMall is missing, the tap calls
 * onWaiting instead. onError leaves the screen unchanged.
 */
package com.pelvito.bbao.fan

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.alexvasilkov.gestures.views.GestureFrameLayout
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getBLEInfoData
import com.pelvito.bbao.startWebActivity
import com.google.gson.JsonElement
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 開始執行時的彈出視窗Consumer
 */
class OnStartDialogConsumer(private val activity: BaseMainActivity,
                            private val dialogEventLayout: GestureFrameLayout,
                            private val alertDialogEvent: AlertDialog.Builder) : BaseConsumer<ResponseData<JsonElement>>() {

    override fun onSuccess(responseData: ResponseData<JsonElement>, dataNotNull: Boolean) {
        // Precondition: data is non-null and is a JSON array whose first item is an object;
        // otherwise the !! or [0] throws before any dialog is built.
        Picasso.get()
                .load(responseData.data!!.asJsonArray[0].asJsonObject["imgUrl"]?.asString)
                .into(dialogEventLayout.findViewById<ImageView>(R.id.eventimage), object : Callback {
                    override fun onSuccess() {
                        alertDialogEvent.setView(dialogEventLayout)
                        alertDialogEvent.setNegativeButton("确认", DismissDialogListener)
                        alertDialogEvent.setCancelable(false)
                        val negativeDialog = alertDialogEvent.create()
                        negativeDialog.window
                                .setBackgroundDrawableResource(android.R.color.transparent)
                        negativeDialog.show()
                        val display = activity.windowManager.defaultDisplay

                        // The window width is changed after show(), which widens the dialog to the
                        // full display width.
                        val attributes = negativeDialog.window.attributes
                        attributes.width = display.width
                        negativeDialog.window.attributes = attributes
                        // getButton is called after show(), when the dialog's buttons have been
                        // created.
                        val negativeButton = negativeDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        val layoutParams = negativeButton.layoutParams as LinearLayout.LayoutParams
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                        layoutParams.gravity = Gravity.CENTER
                        // These margins are raw pixels, not dp: 100 left and right, 20 top and
                        // bottom.
                        layoutParams.setMargins(100, 20, 100, 20)
                        negativeButton.layoutParams = layoutParams

                        negativeButton.background = ContextCompat.getDrawable(activity, R.drawable.selector_red_btn_full_radius)
                        negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.white))
                        negativeButton.textSize = 16f
                    }

                    override fun onError(e: Exception?) {
                        e?.message
                    }
                })
        // The click listener is attached at once, whether or not the image loads, and it reads
        // data again at click time.
        dialogEventLayout.findViewById<ImageView>(R.id.eventimage).onClick {
            val current = System.currentTimeMillis()
            val localBleInfoData = getBLEInfoData()
            // A tap within 1000 ms of the last accepted tap is dropped. For example, if the last
            // tap was accepted at t=5000, a tap at 5800 is ignored, and a tap at 6100 passes and
            // becomes the new mark. The mark is updated even when the tap ends in onWaiting.
            if (current - activity.lastClickTimeBaseMainActivity > 1000) {
                activity.lastClickTimeBaseMainActivity = current
                    if (localBleInfoData != null) {
                        val menuMall = localBleInfoData.menuMall
                        if (menuMall != null) {
                            activity.startWebActivity(responseData.data!!.asJsonArray[0].asJsonObject["urlImgUrl"]!!.asString, "BuJi",
                                    menuMall.isHeaderToken)
                        } else activity.onWaiting()
                    } else activity.onWaiting()
            }
        }
    }

    override fun onError(code: Int, msg: String) {
    }
}
