package com.pelvito.bbao.fan.datas

import com.google.gson.JsonElement

/**
 * 一个器官系统的报告（api/getBodyDatas 的列表项）：名称、三张图、得分及其颜色与所含器官。
 */
data class NewOrganSystemData(
    val name: String,
    val nameEn: String,
    val imgIndex: String,
    val imgFront: String,
    val imgBack: String,
    val imgDetail: String,
    val score: String,
    val scoreColor: String,
    val organs: JsonElement
)
