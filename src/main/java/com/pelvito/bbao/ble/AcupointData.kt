package com.pelvito.bbao.ble

/**
 * 检测时滚动显示的一个穴位：点位、所属经络与穴位名称。
 */
data class AcupointData(val dianwei: String, val jingluo: String, val xuewei: String)
