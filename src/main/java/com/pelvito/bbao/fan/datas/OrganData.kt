package com.pelvito.bbao.fan.datas

/**
 * 器官报告的一项：器官名、得分与解剖名。
 */
data class OrganData(val organName: String, val score: Int, val anatomyName: String)
