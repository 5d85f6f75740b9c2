/*
 * Three nullable global slots that stay null until written; each write replaces the previous
 * value. EcgScrollData is a plain value row.
 */
package com.pelvito.bbao.data

import com.pelvito.bbao.newsdk.ECGAlgoIndex
import com.pelvito.bbao.newsdk.HRVFDEvent
import com.pelvito.bbao.newsdk.HRVTDEvent

/**
 * 最近一次检测上传成功的结果（检测页面存入，回放页面之前）。
 */
object EcgData {
    var ecgAlgoIndex: ECGAlgoIndex? = null
    var hrvfdEvent: HRVFDEvent? = null
    var hrvtdEvent: HRVTDEvent? = null
}

/**
 * 检测中滚动显示的一行：名称、参数与数值。
 */
data class EcgScrollData(val heartpulse: String, val param: String, val signoal: Float)
