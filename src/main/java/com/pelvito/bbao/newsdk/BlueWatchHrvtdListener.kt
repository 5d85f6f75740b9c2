package com.pelvito.bbao.newsdk

import com.selrotix.ecgsdk.EcgSDK

import org.greenrobot.eventbus.EventBus

object BlueWatchHrvtdListener : EcgSDK.OnECGHRVTDAlgoIndexListener {
    /**
     * Parameter order differs from assignment order. Each field is matched by name.
     */
    override fun onECGHRVTDAlgoIndexListener(nn50: Float, sdnn: Float, pnn50: Float, rrtranratio: Float, rmssd: Float) {
        val event = HRVTDEvent()
        event.nn50 = nn50
        event.pnn50 = pnn50
        event.sdnn = sdnn
        event.rmssd = rmssd
        event.rrtranratio = rrtranratio
        EventBus.getDefault().post(event)
    }

}
