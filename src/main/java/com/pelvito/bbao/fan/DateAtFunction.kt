package com.pelvito.bbao.fan

import com.melrirex.e_2
import com.pelvito.bbao.fan.datas.HealthData

/**
 * Stateless extractor of dateAt, so one shared instance serves everywhere.
 */
object DateAtFunction: e_2<HealthData, String> {

    override fun apply(t: HealthData) = t.dateAt
}
