/*
 * Logging helpers for EcgData readings: hrvError treats an hrv of zero as bad, printImportantMsg
 * logs contact state and hrv at info or error level, and printString builds a one-line dump of the
 * listed fields.
 */
package com.branolix.ble.func

import com.selrotix.ecgsdk.EcgData
import fan.zhang.utils.logE
import fan.zhang.utils.logI

/**
 * @Description:数据检测是否准确
 */
fun EcgData.hrvError() = hrv == 0

//重要字段收到时进行打印
fun EcgData.printImportantMsg(){
    val connect = if (isTouched) "接触良好" else "接触不良"
    // The template still reads the reading's hrv property, because the local name hrv only exists
    // after this line.
    val hrv = if (hrvError()) "hrv异常:${hrv}" else "hrv数值正常：${hrv}"
    val printHeart = "${connect},${hrv}"
    // Logs at info only when contact is good and hrv is nonzero; for example, touched with hrv 0
    // still goes to the error log.
    if (isTouched && !hrvError()) {
        logI("$printHeart")
    } else {
        logE("$printHeart")
    }
}

//打印信息
fun EcgData.printString():String{
    return "EcgData{" +
            "ecg=" + ecg +
            ", mood=" + mood +
            ", resp=" + resp +
            ", stress=" + stress +
            ", hrv=" + hrv +
            ", heartage=" + heartage +
            ", hr=" + hr +
            ", lfhf=" + lfhf +
            ", isTouched=" + isTouched +
            ", afib=" + afib +
            ", r2r=" + r2r +
            ", rdetected=" + rdetected +
            ", robustHr=" + robustHr +
            ", heartbeat=" + heartbeat +
            ", hf=" + hf +
            ", lf=" + lf +
            ", hflf=" + hflf +
            ", nn50=" + nn50 +
            ", sdnn=" + sdnn +
            ", pnn50=" + pnn50 +
            ", rrtranratio=" + rrtranratio +
            ", rmssd=" + rmssd +
            '}'
}
