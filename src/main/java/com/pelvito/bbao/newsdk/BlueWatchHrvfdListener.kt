package com.pelvito.bbao.newsdk

import com.selrotix.ecgsdk.EcgSDK

import org.greenrobot.eventbus.EventBus

object BlueWatchHrvfdListener : EcgSDK.OnECGHRVFDAlgoIndexListener {
    /**
     * The SDK passes lfhfRatio before hflfRatio, so fields are set by name, not by position.
     */
    override fun onECGHRVFDAlgoIndexListener(hf: Float, lf: Float, lfhfRatio: Float, hflfRatio: Float) {
        val event = HRVFDEvent()
        event.hf = hf
        event.lf = lf
        event.hflf_ratio = hflfRatio
        event.lfhf_ratio = lfhfRatio
        EventBus.getDefault().post(event)
    }

}
