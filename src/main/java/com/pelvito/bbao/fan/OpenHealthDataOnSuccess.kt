/*
 * Starts HealthDataV2Activity from the callback's report when invoked like a function.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.startActivity

class OpenHealthDataOnSuccess (private val callback: ReportInitCallback) {
    operator fun invoke() {
        callback.report.startActivity(HealthDataV2Activity::class.java)
    }
}
