package com.pelvito.bbao.fan

import com.github.underscore.Function
import com.pelvito.bbao.fan.datas.HealthData

/**
 * Stateless extractor of dateAt, so one shared instance serves everywhere.
 */
object DateAtFunction: Function<HealthData, String> {

    override fun apply(t: HealthData) = t.dateAt
}

/** The same extractor as a Kotlin selector, for sortedBy. */
internal val datasSortByDateAtSelector: (HealthData) -> String = DateAtFunction::apply
