package com.pelvito.bbao.fan

/**
 * Shows the report's own maiShuDialog through the report's showDialog.
 */
class ShowMaiShuDialog(private val callback: ReportInitCallback) {
    operator fun invoke() {
        callback.report.showDialog(callback.report.maiShuDialog)
    }
}
