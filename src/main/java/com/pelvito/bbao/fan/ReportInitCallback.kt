/*
 * Acts as the subscriber of a report request. onError and the no-data branch both end in an alert
 * whose closing is handled by a ReportErrorCallback built from this callback. onSuccess copies
 * every numeric field onto the report first and derives the text fields from them. Only then does
 * it attach the button handlers, so every field is assigned before any handler can run.
 */
package com.pelvito.bbao.fan

import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.pelvito.bbao.R
import com.pelvito.bbao.ble.immunityStateText
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.showErrorAlert
import org.jetbrains.anko.sdk25.coroutines.onClick
import kotlin.math.roundToInt

/**
 * Fills the report screen from one api/getEcgData result (the fields ReplayDetectionCallback
 * parses), then wires its buttons: the five pulse dialogs, health data and the ECG replay.
 * Without a record, or on an error, the message is shown and closing it finishes the report.
 */
class ReportInitCallback(val report: NewReport) : BaseConsumer<ResponseData<JsonElement>>() {

    override fun onError(code: Int, msg: String) {
        showErrorAlert(report, msg, ReportErrorCallback(this))
    }

    override fun onSuccess(t: ResponseData<JsonElement>, dataNotNull: Boolean) {
        val data = t.data
        // A missing data field and an explicit JSON null are both treated as "no report yet".
        if (data == null || data == JsonNull.INSTANCE) {
            showErrorAlert(report, "您必须先进行第一次脉诊检测才有检测报告", ReportErrorCallback(this))
            return
        }
        val json = data.asJsonObject
        // These helpers throw when a field is missing or JSON null. One absent field stops the
        // fill partway, and the fields before it stay assigned.
        fun int(name: String) = json.get(name).asInt
        fun float(name: String) = json.get(name).asFloat
        report.apply {
            faceAge = int("faceAge")
            hf = float("hf")
            lf = float("lf")
            hr = int("hr")
            robustHr = int("robustHr")
            mood = int("mood")
            r2r = int("r2r")
            r2r2000 = int("r2r2000")
            r2r1200 = int("r2r1200")
            r2r600 = int("r2r600")
            r2r300 = int("r2r300")
            r2rMax = int("r2rMax")
            r2rMin = int("r2rMin")
            hrv = int("hrv")
            heartage = int("heartage")
            rdetected = int("rdetected")
            stress = int("stress")
            heartbeat = int("heartbeat")
            respiratoryRate = int("respiratoryRate")
            systolic = int("systolic")
            diastolic = int("diastolic")
            meanAp = int("meanAp")
            pulse = int("pulse")
            nn50 = float("nn50")
            pnn50 = float("pnn50")
            sdnn = float("sdnn")
            rmssd = float("rmssd")
            rrtranratio = float("rrtranratio")
            immunity = int("immunity")
            createDate = json.get("createDate").asString

            // Stress indexes the labels directly. 0, and any value outside 0..5 including
            // negatives, gives an empty text. For example, stress 3 gives 中等.
            stressText = arrayOf("", "低", "较低", "中等", "较高", "高").getOrElse(stress) { "" }
            // Mood 1..100 falls into five bands of 20. Mood 45 gives (45-1)/20 = 2, which is 平衡状态.
            // Mood 100 gives 99/20 = 4, which is 兴奋状态. Out-of-range values give an empty text.
            moodText = if (mood in 1..100) arrayOf("平静状态", "放松状态", "平衡状态", "积极状态", "兴奋状态")[(mood - 1) / 20] else ""
            immunityCommentText = immunityStateText(immunity)
            // These two pair sums are display texts only. The arrhythmia rate below uses all four
            // counts.
            r2r1200_600Text = "${r2r1200 + r2r600}"
            r2r2000_300Text = "${r2r2000 + r2r300}"
            val abnormal = r2r1200 + r2r600 + r2r2000 + r2r300
            // The result is a whole percent, since roundToInt()/10 is integer division. For
            // example, 7 abnormal beats in 60 gives 7/60*1000 = 116.67, which rounds to 117, and
            // 117/10 = 11, so "11%". A heartbeat of 0 or less counts as 1, which avoids dividing
            // by zero.
            arrhythmiaRate = "${(abnormal / heartbeat.coerceAtLeast(1).toFloat() * 1000).roundToInt() / 10}%"

            findViewById<TextView>(R.id.mNewReportTitleView).text = createDate
            // Inside apply, `this` is the report, so the callback is captured here to hand to the
            // dialog builders.
            val callback = this@ReportInitCallback
            // Each tap constructs a new dialog object from this callback and invokes it at once.
            findViewById<TextView>(R.id.mNewReportMaiShiView).onClick { ShowMaiShiDialog(callback)() }
            findViewById<TextView>(R.id.mNewReportMaiShuView).onClick { ShowMaiShuDialog(callback)() }
            findViewById<TextView>(R.id.mNewReportMaiXingView).onClick { ShowMaiXingDialog(callback)() }
            findViewById<TextView>(R.id.mNewReportMaiLuView).onClick { ShowMaiLuDialog(callback)() }
            findViewById<TextView>(R.id.mNewReportMaiWeiView).onClick { ShowMaiWeiDialog(callback)() }
            findViewById<TextView>(R.id.mNewReportHealthDataView).onClick { OpenHealthDataOnSuccess(callback)() }
            // The replay handler gets the report and the tapped view rather than this callback.
            findViewById<TextView>(R.id.mNewReportReplayView).onClick { replayDetectionClick(report, it) }
        }
    }
}
