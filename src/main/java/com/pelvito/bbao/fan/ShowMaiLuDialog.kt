package com.pelvito.bbao.fan

/**
 * Shows the report's own maiLuDialog through the report's showDialog.
 */
class ShowMaiLuDialog(private val callback: ReportInitCallback) {
    operator fun invoke() {
        callback.report.showDialog(callback.report.maiLuDialog)
    }
}
