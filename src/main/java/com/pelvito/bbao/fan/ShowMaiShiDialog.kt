package com.pelvito.bbao.fan

/**
 * Shows the report's own mai_shiDialog through the report's showDialog.
 */
class ShowMaiShiDialog(private val callback: ReportInitCallback) {
    operator fun invoke() {
        callback.report.showDialog(callback.report.mai_shiDialog)
    }
}
