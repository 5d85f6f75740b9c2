package com.pelvito.bbao.fan

import android.view.View
import com.pelvito.bbao.ble.ReplayDetectionActivity
import com.pelvito.bbao.startActivity
import kotlinx.coroutines.CoroutineScope

// Click handler of the report screen that opens the replay detection screen
suspend internal fun CoroutineScope.replayDetectionClick(report: NewReport, view: View?) {
    // Launched from the report screen; only the target screen's class is given here.
    report.startActivity(ReplayDetectionActivity::class.java)
}
