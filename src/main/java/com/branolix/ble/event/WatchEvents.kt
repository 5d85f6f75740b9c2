package com.branolix.ble.event

import fan.zhang.system.event.BaseEvent

/** Battery level (first byte of the battery notification). */
data class BatteryChangedEvent(val battery: Byte) : BaseEvent()

/** A blood-pressure reading from the watch. */
data class BloodPressureChangedEvent(val lower: Int, val high: Int, val heartRate: Int) : BaseEvent()

/** An ECG packet the SDK could not take. */
data class EcgExceptionEvent(val exception: Exception) : BaseEvent()

/** The watch's key (M0), as hex. */
data class M0ChangedEvent(val m0: String) : BaseEvent()

/** The watch's seed (M16), as hex. */
data class M16ChangedEvent(val m16: String) : BaseEvent()
