/*
 * Builds a dialog listing reports as expandable dates. Each report row keeps its Date_report in
 * view.tag; a click passes that view to the listener and then dismisses the dialog.
 */
package com.pelvito.bbao.fan

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.pelvito.bbao.Date_report
import com.pelvito.bbao.Date_tittle
import com.pelvito.bbao.R
import iammert.com.expandablelib.ExpandableLayout
import iammert.com.expandablelib.Section

/**
 * 底部弹出的报告列表：一组可展开的日期，点按某个日期时把该行（tag 为 Date_report）交给监听器。
 */
class NavigationSheetDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        /**
         * Left empty if setTitle is not called; the title view then shows no text.
         */
        private var title = ""
        /**
         * Null when setDefaultMenu is not called, in which case the list has no sections.
         */
        private var section: Section<Date_tittle, Date_report>? = null
        private var onReportListClickListener: View.OnClickListener? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setDefaultMenu(section: Section<Date_tittle, Date_report>) = apply { this.section = section }

        fun setOnReportListClickListener(listener: View.OnClickListener) = apply { onReportListClickListener = listener }

        /**
         * Each call builds a new dialog and view from the current builder values.
         */
        fun create(): NavigationSheetDialog {
            // Created before the renderer so row clicks can close this dialog.
            val dialog = NavigationSheetDialog(context)
            // Inflated with a null root, so layout params on the root element are ignored.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_historical_report, null)
            view.findViewById<TextView>(R.id.historical_report_title).text = title
            val expandableLayout = view.findViewById<ExpandableLayout>(R.id.historical_report)
            expandableLayout.setRenderer(object : ExpandableLayout.Renderer<Date_tittle, Date_report> {
                override fun renderParent(view: View, model: Date_tittle, isExpanded: Boolean, parentPosition: Int) {
                    view.findViewById<TextView>(R.id.date_tittle).text = model.date
                }

                override fun renderChild(view: View, model: Date_report, parentPosition: Int, childPosition: Int) {
                    view.findViewById<TextView>(R.id.date_report).text = model.date
                    // The listener reads the report back from the clicked view's tag.
                    view.tag = model
                    view.setOnClickListener {
                        // The listener runs before dismiss. A null listener still lets the tap
                        // close the dialog.
                        onReportListClickListener?.onClick(it)
                        dialog.dismiss()
                    }
                }
            })
            section?.let { expandableLayout.addSection(it) }
            dialog.setContentView(view)
            return dialog
        }
    }
}
