package com.pelvito.bbao.fan

import com.pelvito.bbao.fan.datas.PartnerEntity
import com.pelvito.bbao.fan.shared.getBLEInfoData
import fan.zhang.utils.ReportLevel
import fan.zhang.utils.reportLog

/**
 * 当前选中的伙伴：partnerId 为 0 表示本人。
 */
object PartnerField {
    var partnerId: Int = 0
    var currentPartnerInfo: PartnerEntity? = null

    /**
     * 选中 id 对应的伙伴（如刷脸识别出的伙伴）；与已存资料不符时清除旧资料。
     */
    fun setCurrentPartner(id: Int) {
        if (currentPartnerInfo?.id != id) currentPartnerInfo = null
        partnerId = id
    }
}

//重置开启新伙伴
fun resetPartner(partnerEntity: PartnerEntity) {
    // Sets the id before the entity, so isPartner() is already true when the entity is stored.
    PartnerField.partnerId = partnerEntity.id
    PartnerField.currentPartnerInfo = partnerEntity
    reportLog(ReportLevel.Debug, "设置伙伴信息:partnerId=" + PartnerField.partnerId)
}

val currentPartner: PartnerEntity?
    get() = PartnerField.currentPartnerInfo

//是否建立伙伴关系
fun isPartner(): Boolean {
    // A partnerId of 0 means no partner; clearPartner() writes 0 to end the relationship.
    return PartnerField.partnerId != 0
}

//清除伙伴信息
fun clearPartner() {
    // Resets both the id and the entity, so getCurrentPartner() returns null and
    // getPartnerRegistered() returns false afterwards.
    PartnerField.partnerId = 0
    PartnerField.currentPartnerInfo = null
    reportLog(ReportLevel.Debug, "清除伙伴信息")
}

//伙伴是否注册了
val partnerRegistered: Boolean
    // A partner counts as registered only when a current partner exists and its fiDate is
    // non-null.
    get() = PartnerField.currentPartnerInfo?.fiDate != null

fun isAlpha(): Boolean {
    val bleInfoData = getBLEInfoData()
    // Gives false when no BLE info has been saved yet.
    return bleInfoData?.isAlpha ?: false
}
