/*
 * Handles toolbar clicks; for the 历史报告 item it opens a dialog with the historical reports in an
 * expandable layout. The listener doubles as the ReportListener whose outer is this activity. It
 * is passed to ReportRenderer with an empty dialog holder, so rendered rows can reach the activity
 * and, once created, the dialog. After the dialog is shown, its window is stretched to the full
 * screen width.
 */
package com.pelvito.bbao.fan

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import com.pelvito.bbao.R
import iammert.com.expandablelib.ExpandableLayout
import kotlin.jvm.internal.Ref

class HealthDataV2ActivityMenuListener(private val activity: HealthDataV2Activity) : Toolbar.OnMenuItemClickListener, ReportListener {
    override val outer: HealthDataV2Activity get() = activity


    override fun onMenuItemClick(item: MenuItem): Boolean {
        when {
            item.title.equals("历史报告") -> {
                // With no health data loaded, the click opens nothing.
                if (activity.healthDatas.isEmpty()) {
                    return false
                }

                val alert = AlertDialog.Builder(activity)
                val alertLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_historical_report, null)
                // The holder is filled only after create(), so the renderer receives it while it
                // is still empty.
                val alertDialog = Ref.ObjectRef<AlertDialog?>()

                val expandableLayout = alertLayout.findViewById<ExpandableLayout>(R.id.historical_report)
                expandableLayout.setRenderer(ReportRenderer(this, alertDialog))
                expandableLayout.addSection(activity.getHistoricalReport())
                expandableLayout.setExpandListener(HealthDataV2ActivityExpandListener())
                expandableLayout.setCollapseListener(HealthDataV2ActivityCollapseListener())


                alert.setView(alertLayout)
                alertDialog.element = alert.create()
                // ColorDrawable(0) gives the window a transparent background, so only the inflated
                // layout is visible.
                alertDialog.element!!.window!!.setBackgroundDrawable(ColorDrawable(0))
                alertDialog.element!!.show()

                //获取屏幕信息
                val defaultDisplay = activity.windowManager.defaultDisplay
                val dialogWindow = alertDialog.element!!.window!!
                val lp = dialogWindow.attributes
                // The width is applied after show() and replaces the dialog's default width with
                // the display width.
                lp.width = defaultDisplay.width
                alertDialog.element!!.window!!.attributes = lp
            }
        }

        // Every path returns false, so the click is never reported as consumed.
        return false
    }
}
