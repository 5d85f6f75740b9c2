package com.branolix.ble.client

import com.pelvito.bbao.com.pelvito.bbao.newsdk.Service
import java.util.UUID

/*
 * The watch's services and characteristics, as the newsdk Service lists them.
 */
private val service = Service()

/** ECG stream: notify FFB1, commands (start, stop, complete, error) written to FFB2. */
object UUID_ECG {
    val SERVICE: UUID = UUID.fromString(service.ECG_SERVICE)
    val NOTIFY: UUID = UUID.fromString(service.ECG_NOTIFY)
    val SEND: UUID = UUID.fromString(service.ECG_WRITE_WRITE)
}

/** Where the M0/M16 requests are written. */
object UUID_M_SEND {
    val SERVICE: UUID = UUID.fromString(service.ECG_SERVICE)
    val SEND: UUID = UUID.fromString(service.ECG_WRITE_WRITE)
}

/** Where the M0/M16 answers arrive. */
object UUID_M_NOTIFY {
    val SERVICE: UUID = UUID.fromString(service.UserDefineService_SERVICE)
    val NOTIFY: UUID = UUID.fromString(service.UserDefineService_M0)
}

object UUID_BATTERY {
    val SERVICE: UUID = UUID.fromString(service.BatteryService_SERVICE)
    val NOTIFY: UUID = UUID.fromString(service.BatteryService_READ)
}

object UUID_BLOOD_PRESSURE {
    val SERVICE: UUID = UUID.fromString(service.BloodPressure_SERVICE)
    val NOTIFY: UUID = UUID.fromString(service.BloodPressure_NOTIFY)
}
