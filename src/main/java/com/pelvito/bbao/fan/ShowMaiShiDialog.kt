package com.pelvito.bbao.fan

/**
 * Shows the report's own maiShiDialog through the report's showDialog.
 */
class ShowMaiShiDialog(private val callback: ReportInitCallback) {
    operator fun invoke() {
        callback.report.showDialog(callback.report.maiShiDialog)
    }
}
