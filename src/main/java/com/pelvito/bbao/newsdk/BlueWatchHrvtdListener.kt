package com.pelvito.bbao.newsdk

import com.selrotix.ecgsdk.EcgSDK

import org.greenrobot.eventbus.EventBus

object BlueWatchHrvtdListener : EcgSDK.OnECGHRVTDAlgoIndexListener {
    /**
     * The parameters follow EcgSDK's order (rrtranratio, rmssd, sdnn, pnn50, nn50); each field is
     * matched by name.
     */
    override fun onECGHRVTDAlgoIndexListener(rrtranratio: Float, rmssd: Float, sdnn: Float, pnn50: Float, nn50: Float) {
        val event = HRVTDEvent()
        event.nn50 = nn50
        event.pnn50 = pnn50
        event.sdnn = sdnn
        event.rmssd = rmssd
        event.rrtranratio = rrtranratio
        EventBus.getDefault().post(event)
    }

}
