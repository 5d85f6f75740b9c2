package com.pelvito.bbao.fan

import com.pelvito.bbao.fan.datas.HealthData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.showErrorAlert

class HealthDataV2ActivityHealthDatasConsumer(private val activity: HealthDataV2Activity) : BaseConsumer<ResponseData<ArrayList<HealthData>>>() {
    override fun onError(code: Int, msg: String) {
        activity.showErrorAlert(msg)
    }

    override fun onSuccess(responseData: ResponseData<ArrayList<HealthData>>, dataNotNull: Boolean) {
        // Ascending date order makes last() the newest entry; an empty list leaves the screen
        // unfilled.
        val healthDatas = responseData.data!!.sortedBy(datasSortByDateAtSelector)
        activity.healthDatas = healthDatas
        if (healthDatas.isEmpty()) return
        // Show the entry with the highest health index among those of the latest date
        val lastDataAt = activity.healthDatas.last().dateAt
        val lastChartDatas = activity.healthDatas.filter { it.dateAt == lastDataAt }
        // Never null here, because the filter always keeps the last entry itself.
        val lastChartData = lastChartDatas.maxBy { it.healthIndex }!!
        activity.refreshUI(lastChartData)
    }
}
