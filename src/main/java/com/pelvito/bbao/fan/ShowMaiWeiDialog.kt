package com.pelvito.bbao.fan

/**
 * Shows the report's own maiWeiDialog through the report's showDialog.
 */
class ShowMaiWeiDialog(private val callback: ReportInitCallback) {
    operator fun invoke() {
        callback.report.showDialog(callback.report.maiWeiDialog)
    }
}
