/*
 * Both the organ and its nested Anatomy implement Serializable, so a whole organ serializes only
 * while Anatomy does too.
 */
package com.pelvito.bbao.com.pelvito.bbao.fan.datas

import java.io.Serializable

/**
 * 器官系统中的一个器官：名称、图片与各部位本次和上次的得分。
 */
data class NewOrganData(val name: String, val nameEn: String, val img: String, val anatomys: List<Anatomy>) : Serializable {
    data class Anatomy(val name: String, val score: Int, val lastScore: Int) : Serializable
}
