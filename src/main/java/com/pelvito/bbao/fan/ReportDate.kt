package com.pelvito.bbao.fan

/**
 * 当前查看的报告日期：null 表示最新一次报告。
 */
var reportDate: String? = null
