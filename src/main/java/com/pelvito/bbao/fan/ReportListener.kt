package com.pelvito.bbao.fan

/**
 * What ReportRenderer needs from the listener that built it: the health-data screen it refreshes.
 */
interface ReportListener {
    val outer: HealthDataV2Activity
}
