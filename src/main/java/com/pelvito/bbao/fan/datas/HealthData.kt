package com.pelvito.bbao.fan.datas

/**
 * 一次检测的健康指标（api/getRecentHealthData 的列表项）。
 */
data class HealthData(
    val healthIndex: Double = 0.0,
    val mentalHealth: Double = 0.0,
    val physicalHealth: Double = 0.0,
    val metabolism: Double = 0.0,
    val energy: Double = 0.0,
    val fluidBalance: Double = 0.0,
    val vitality: Double = 0.0,
    val cells: Double = 0.0,
    val immunity: Double? = null,
    val alert: List<Double> = emptyList(),
    val date: String = "",
    val dateAt: String = "",
    val createDate: String = "",
    val wealthTip: String? = null,
    val detectTip: String? = null,
    val ble_bind: Int = 0
)
