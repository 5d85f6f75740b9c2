package com.pelvito.bbao.fan

/**
 * Shows the report's own mai_weiDialog through the report's showDialog.
 */
class ShowMaiWeiDialog(private val callback: ReportInitCallback) {
    operator fun invoke() {
        callback.report.showDialog(callback.report.mai_weiDialog)
    }
}
