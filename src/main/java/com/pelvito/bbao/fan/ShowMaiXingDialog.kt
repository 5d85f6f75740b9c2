package com.pelvito.bbao.fan

/**
 * Shows the report's own maiXingDialog through the report's showDialog.
 */
class ShowMaiXingDialog(private val callback: ReportInitCallback) {
    operator fun invoke() {
        callback.report.showDialog(callback.report.maiXingDialog)
    }
}
