/*
 * Fills the expandable report list: parent rows show a date title, and child rows show a report
 * date that, when clicked, loads the matching health record into the activity and closes the
 * dialog. The dialog sits in a shared Ref, so it can be created after this renderer and still be
 * dismissed from its click handlers.
 */
package com.pelvito.bbao.fan

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.github.underscore.Function
import com.github.underscore.Predicate
import com.github.underscore.U
import com.pelvito.bbao.Date_report
import com.pelvito.bbao.Date_tittle
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.datas.HealthData
import com.pelvito.bbao.fan.shared.getBLEInfoData
import iammert.com.expandablelib.ExpandableLayout
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.sdk25.coroutines.onClick

class ReportRenderer(private val outer: ReportListener, private val alertDialog: Ref.ObjectRef<AlertDialog?>):
        ExpandableLayout.Renderer<Date_tittle, Date_report> {

    override fun renderChild(view: View?, model: Date_report?, parentPosition: Int, childPosition: Int) {
        view!!.findViewById<TextView>(R.id.date_report).text = model!!.date_report
        val bleInfoData = getBLEInfoData()
        // Partner devices whose BLE version prefix is P match reports on createDate, and all
        // others match on dateAt.
        if(isPartner() && bleInfoData!!.versionPrefix == "P") {
            view.findViewById<TextView>(R.id.date_report).onClick {
                // Among the records for the clicked date, the one with the highest healthIndex is
                // shown; for example, indices 40 and 72 pick the 72 record.
                val healthData = U.max(U.filter(outer.outer.healthDatas, Predicate<HealthData> { it.createDate == model.date_report }), Function<HealthData, Double> { it.healthIndex })
                outer.outer.refreshUI(healthData)
                alertDialog.element?.dismiss()
            }
        }else {
            view.findViewById<TextView>(R.id.date_report).onClick {
                val healthData = U.max(U.filter(outer.outer.healthDatas, Predicate<HealthData> { it.dateAt == model.date_report }), Function<HealthData, Double> { it.healthIndex })
                outer.outer.refreshUI(healthData)
                alertDialog.element?.dismiss()
            }
        }
    }

    override fun renderParent(view: View?, model: Date_tittle?, isExpanded: Boolean, parentPosition: Int) {
        view!!.findViewById<TextView>(R.id.date_tittle).text = model!!.date_tittle
        view.findViewById<View>(R.id.arrow).setBackgroundResource(R.drawable.ic_expand_more_black_24dp)
    }
}
