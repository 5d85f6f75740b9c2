package com.pelvito.bbao

/** 历史报告列表的分组标题。 */
data class Date_tittle(val date: String)

/** 历史报告列表的一项：报告的日期。 */
data class Date_report(val date: String)
