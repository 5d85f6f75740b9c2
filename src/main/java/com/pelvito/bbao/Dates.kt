package com.pelvito.bbao

/** 历史报告列表的分组标题。 */
data class Date_tittle(val date: String) {
    /** The same title, read as date_tittle by ReportRenderer. */
    val date_tittle get() = date
}

/** 历史报告列表的一项：报告的日期。 */
data class Date_report(val date: String) {
    /** The same date, read as date_report by ReportRenderer. */
    val date_report get() = date
}
