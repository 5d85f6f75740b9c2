package com.pelvito.bbao.fan

import com.melrirex.e_2
import com.pelvito.bbao.fan.datas.HealthData

/**
 * Reduces a HealthData record to its createDate string.
 */
object HealthDataV2ActivityCreateDateMapper : e_2<HealthData, String> {

    override fun apply(healthData: HealthData): String {
        return healthData.createDate
    }
}
