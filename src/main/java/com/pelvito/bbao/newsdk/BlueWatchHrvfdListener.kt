package com.pelvito.bbao.newsdk

import com.selrotix.ecgsdk.EcgSDK

import org.greenrobot.eventbus.EventBus

object BlueWatchHrvfdListener : EcgSDK.OnECGHRVFDAlgoIndexListener {
    /**
     * The parameters follow EcgSDK's order (LF, HF, LF_HF, HF_LF); each field is set by name.
     */
    override fun onECGHRVFDAlgoIndexListener(lf: Float, hf: Float, lfhfRatio: Float, hflfRatio: Float) {
        val event = HRVFDEvent()
        event.hf = hf
        event.lf = lf
        event.hflf_ratio = hflfRatio
        event.lfhf_ratio = lfhfRatio
        EventBus.getDefault().post(event)
    }

}
