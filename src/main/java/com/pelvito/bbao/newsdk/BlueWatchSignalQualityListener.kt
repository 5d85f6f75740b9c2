/*
 * Posts each overall signal-quality value to the default EventBus as a SignalQuality event and
 * ignores per-sample quality callbacks.
 */
package com.pelvito.bbao.newsdk

import com.selrotix.ecgsdk.EcgSDK

import org.greenrobot.eventbus.EventBus

class BlueWatchSignalQualityListener : EcgSDK.OnSignalQualityListener {
    override fun onOverallSignalQuality(value: Int) {
        val e = SignalQuality()
        e.value = value
        EventBus.getDefault().post(e)
    }

    override fun onSignalQuality(p0: Int) {

    }
}
