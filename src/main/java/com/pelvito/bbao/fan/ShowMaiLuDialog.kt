package com.pelvito.bbao.fan

/**
 * Shows the report's own mai_luDialog through the report's showDialog.
 */
class ShowMaiLuDialog(private val callback: ReportInitCallback) {
    operator fun invoke() {
        callback.report.showDialog(callback.report.mai_luDialog)
    }
}
