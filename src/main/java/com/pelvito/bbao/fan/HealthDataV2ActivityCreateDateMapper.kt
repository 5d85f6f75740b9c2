/*
 * Maps one health record to its createDate string, for use as an underscore Function.
 */
package com.pelvito.bbao.fan

import com.github.underscore.Function
import com.pelvito.bbao.fan.datas.HealthData

object HealthDataV2ActivityCreateDateMapper : Function<HealthData, String> {

    override fun apply(healthData: HealthData): String {
        return healthData.createDate
    }
}
