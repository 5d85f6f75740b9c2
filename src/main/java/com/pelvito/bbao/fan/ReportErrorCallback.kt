package com.pelvito.bbao.fan

// Closes the report screen when loading fails
class ReportErrorCallback (private val callback: ReportInitCallback) : () -> Unit {
    /**
     * Reads report from the callback at call time, then finishes it.
     */
    override fun invoke() {
        callback.report.finish()
    }

}
