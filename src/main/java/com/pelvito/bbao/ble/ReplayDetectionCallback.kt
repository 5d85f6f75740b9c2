/*
 * Fills the replayed-detection report screen from the server's JSON measurement record. onError
 * shows an alert and closes the activity. onSuccess either asks for a first pulse test when the
 * record is JSON null, or reads each measurement from the JSON object and writes text, colour and
 * visibility into the activity's views by banded thresholds. It also stores the ECG string on the
 * activity and derives the user's age from the supplied user info. Once the views are filled, it
 * starts a ReplayDetectionSaveTask on a new thread, passing this callback.
 */
package com.pelvito.bbao.ble

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.com.pelvito.bbao.fan.currentFollow
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.UserInfoEntity
import com.pelvito.bbao.com.pelvito.bbao.fan.isFollow
import com.pelvito.bbao.com.pelvito.bbao.views.BloodPressureScaleImageView
import com.pelvito.bbao.com.pelvito.bbao.views.ImmunityScaleImageView
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.isNotEmpty
import com.pelvito.bbao.showErrorAlert
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import kotlin.math.roundToInt
import java.util.Calendar

/**
 * Holds the activity whose views are filled and the user's profile; although userInfo is nullable,
 * onSuccess dereferences it with !!, so a successful response needs a non-null profile.
 */
class ReplayDetectionCallback(val activity: ReplayDetectionActivity, private val userInfo: UserInfoEntity?): BaseConsumer<ResponseData<JsonElement>>(){

    /**
     * The lambda handed to showErrorAlert finishes the activity; the labelled this selects the
     * callback's activity property.
     */
    override fun onError(code: Int, msg: String) {
        showErrorAlert(activity, msg) {
            this@ReplayDetectionCallback.activity.finish()
        }
    }

    /**
     * Every field is read before the first view lookup, so a missing member (get returns null) or
     * a value that cannot convert throws before any view changes.
     */
    override fun onSuccess(responseData: ResponseData<JsonElement>, dataNotNull: Boolean) {
        // The !! throws only on a Kotlin null; a JSON null arrives as JsonNull.INSTANCE, a real
        // object, and is handled by the check below.
        var data = responseData.data!!
        // A JSON null record means there is no detection yet, so the user is asked to take a first
        // pulse test and the report is not built.
        if (data == JsonNull.INSTANCE) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage("您必须先进行第一次脉诊检测才有检测报告")
            builder.setNegativeButton(
                "确认"
            ) { dialog, which ->
                dialog.dismiss()
                // Closing the activity as well as the dialog leaves no empty report behind once
                // the user confirms.
                activity.finish()
            }
            val dialog = builder.create()
            // The width is changed after show(), on the window the dialog is now displaying.
            dialog.show()
            /**获取Window对话框当前的参数值  */
            val m = activity.windowManager
            val d = m.defaultDisplay //获取屏幕宽、高用
            val p = dialog.window.attributes //获取对话框当前的参数值
            p.width = d.width // 宽度设置为屏幕宽度
            dialog.window.attributes = p //设置生效
            // Returning here skips all field reads, which would fail on a JsonNull.
            return
        }
        val faceage: Int = data.asJsonObject.get("faceAge").asInt
        val hf = data.asJsonObject.get("hf").asDouble
        val lf = data.asJsonObject.get("lf").asDouble
        val hr = data.asJsonObject.get("hr").asInt
        val robusthr: Int = data.asJsonObject.get("robustHr").asInt
        val mood = data.asJsonObject.get("mood").asInt
        val r2r = data.asJsonObject.get("r2r").asInt
        val r2r2000 = data.asJsonObject.get("r2r2000").asInt
        val r2r1200 = data.asJsonObject.get("r2r1200").asInt
        val r2rmax = data.asJsonObject.get("r2rMax").asInt
        val r2r600 = data.asJsonObject.get("r2r600").asInt
        val r2r300 = data.asJsonObject.get("r2r300").asInt
        val r2rmin = data.asJsonObject.get("r2rMin").asInt
        val hrv = data.asJsonObject.get("hrv").asInt
        val heartage: Int = data.asJsonObject.get("heartage").asInt
        val rdetected = data.asJsonObject.get("rdetected").asInt
        val stress: Int = data.asJsonObject.get("stress").asInt
        val heartbeat = data.asJsonObject.get("heartbeat").asInt
        val respiratory_rate = data.asJsonObject.get("respiratoryRate").asInt
        val systolic = data.asJsonObject.get("systolic").asInt
        val diastolic = data.asJsonObject.get("diastolic").asInt
        val meanAp = data.asJsonObject.get("meanAp").asInt
        val pulse = data.asJsonObject.get("pulse").asInt
        val nn50 = data.asJsonObject.get("nn50").asDouble
        val pnn50 = data.asJsonObject.get("pnn50").asDouble
        val sdnn = data.asJsonObject.get("sdnn").asDouble
        val rmssd = data.asJsonObject.get("rmssd").asDouble
        val rrtranratio = data.asJsonObject.get("rrtranratio").asDouble
        val create_date = data.asJsonObject.get("createDate").asString
        // The ECG string is kept on the activity rather than in a local, so code outside this
        // method can use it.
        activity.ecgData = data.asJsonObject.get("ecgData").asString
        val immunity: Int = data.asJsonObject.get("immunity").asInt

        // immunityStateText picks the sentence by band, and this same TextView is recoloured
        // further down.
        val textview = activity.findViewById<TextView>(R.id.immunity_comment1)
        textview.text = immunityStateText(immunity)

        val textview2 = activity.findViewById<TextView>(R.id.immunity_comment2)
        // The outer test is true whenever immunity is outside 70..999, and the inner test whenever
        // it is also outside 60..69. Example: 62 passes the outer test, fails the inner one, and
        // gets the "60 and above" text. 45 reaches the 40..49 branch. A value above 999, or a
        // negative one, falls through to the final else.
        if ((95 > immunity || 999 < immunity) && (85 > immunity || 94 < immunity) && (75 > immunity || 84 < immunity) && (70 > immunity || 74 < immunity)) {
            if ((65 > immunity || 69 < immunity) && (60 > immunity || 64 < immunity)) {
                if ((55 <= immunity && 59 >= immunity) || (50 <= immunity && 54 >= immunity)) {
                    textview2.text = "免疫力指数越高，则免疫力状态越好，正常人一般状态指数为60"
                } else if ((40 <= immunity && 49 >= immunity)) {
                    textview2.text = "免疫力指数越高，则免疫力状态越好，需注意周遭环境有害物质影响，正常人一般状态指数为60"
                } else if (0 <= immunity && 39 >= immunity) {
                    textview2.text = "免疫力指数越高，则免疫力状态越好，指数低于40时，表示您的免疫力状态已经要特别注意，很容易受外界污染物或细菌、病毒等感染而生病，需赶紧调节饮食、情绪与补充睡眠、稳定血压等，让身体免疫力恢复平衡。"
                } else {
                    textview2.text = "免疫力指数越高，则免疫力状态越好，指数于60分以上，属于正常人一般状态。"
                }
            } else {
                textview2.text = "免疫力指数越高，则免疫力状态越好，指数于60分以上，属于正常人一般状态。"
            }
        } else {
            textview2.text = "免疫力指数越高，则免疫力状态越好，指数于70分以上，表示身体免疫力因情绪稳定、抗疲劳能力转佳及心跳变异减少等优异表现呈现免疫力较平衡状态更好。"
        }

        // Colour bands: 70..999 green, 60..69 black, 50..59 yellow, 0..49 red, and anything else
        // black.
        if ((95 <= immunity && 999 >= immunity) || (85 <= immunity && 94 >= immunity) || (75 <= immunity && 84 >= immunity)) {
            textview.setTextColor(Color.rgb(35,200,0));
        } else if (70 <= immunity && 74 >= immunity) {
            textview.setTextColor(Color.rgb(35,200,0));
        } else if ((65 <= immunity && 69 >= immunity) || (60 <= immunity && 64 >= immunity)) {
            textview.setTextColor(Color.rgb(0,0,0));
        } else if ((55 <= immunity && 59 >= immunity) || (50 <= immunity && 54 >= immunity)) {
            textview.setTextColor(Color.rgb(218,200,0));
        } else if ((40 <= immunity && 49 >= immunity) || (0 <= immunity && 39 >= immunity)) {
            textview.setTextColor(Color.rgb(255,0,0));
        } else {
            textview.setTextColor(Color.rgb(0,0,0));
        }

        // The second comment is grey for 50..999 and red for 0..49; scores outside 0..999 are grey
        // too.
        if ((95 <= immunity && 999 >= immunity) || (85 <= immunity && 94 >= immunity) || (75 <= immunity && 84 >= immunity) || (70 <= immunity && 74 >= immunity) || (65 <= immunity && 69 >= immunity) || (60 <= immunity && 64 >= immunity) || (55 <= immunity && 59 >= immunity) || (50 <= immunity && 54 >= immunity)) {
            textview2.setTextColor(Color.rgb(68,68,68));
        } else if ((40 <= immunity && 49 >= immunity)) {
            textview2.setTextColor(Color.rgb(255,0,0));
        } else if ((0 <= immunity && 39 >= immunity)) {
            textview2.setTextColor(Color.rgb(255,0,0));
        } else {
            textview2.setTextColor(Color.rgb(68,68,68));
        }

        // Each value is appended to the label text already in the layout, so running this again on
        // the same views would append a second value.
        activity.findViewById<TextView>(R.id.heartbeat).text = "${activity.findViewById<TextView>(R.id.heartbeat).text}：${heartbeat}次"
        activity.findViewById<TextView>(R.id.heartbeatdev100).text = "${activity.findViewById<TextView>(R.id.heartbeatdev100).text}：" + pulse + "次/分"
        activity.findViewById<TextView>(R.id.respiratory_rate).text = "${activity.findViewById<TextView>(R.id.respiratory_rate).text}：" + respiratory_rate + "次/分"

        // Only stress levels 1 to 5 add a suffix; any other value leaves the label unchanged.
        when (stress) {
            1 -> activity.findViewById<TextView>(R.id.stress).text = "${activity.findViewById<TextView>(R.id.stress).text}：低"
            2 -> activity.findViewById<TextView>(R.id.stress).text = "${activity.findViewById<TextView>(R.id.stress).text}：较低"
            3 -> activity.findViewById<TextView>(R.id.stress).text = "${activity.findViewById<TextView>(R.id.stress).text}：中等"
            4 -> activity.findViewById<TextView>(R.id.stress).text = "${activity.findViewById<TextView>(R.id.stress).text}：较高"
            5 -> activity.findViewById<TextView>(R.id.stress).text = "${activity.findViewById<TextView>(R.id.stress).text}：高"
        }

        // Mood is split into bands of twenty over 1..100; 0 or anything above 100 leaves the label
        // unchanged.
        if (1 <= mood && 20 >= mood) {
            activity.findViewById<TextView>(R.id.mood).text = "${activity.findViewById<TextView>(R.id.mood).text}：平静状态"
        } else if (21 <= mood && 40 >= mood) {
            activity.findViewById<TextView>(R.id.mood).text = "${activity.findViewById<TextView>(R.id.mood).text}：放松状态"
        } else if (41 <= mood && 60 >= mood) {
            activity.findViewById<TextView>(R.id.mood).text = "${activity.findViewById<TextView>(R.id.mood).text}：平衡状态"
        } else if (61 <= mood && 80 >= mood) {
            activity.findViewById<TextView>(R.id.mood).text = "${activity.findViewById<TextView>(R.id.mood).text}：积极状态"
        } else if (81 <= mood && 100 >= mood) {
            activity.findViewById<TextView>(R.id.mood).text = "${activity.findViewById<TextView>(R.id.mood).text}：兴奋状态"
        }

        // Mild and severe abnormal counts pair the 1200 with the 600 bucket and the 2000 with the
        // 300 bucket; the same four counts feed the arrhythmia percentage below.
        activity.findViewById<TextView>(R.id.r2r1200_600).text = "${activity.findViewById<TextView>(R.id.r2r1200_600).text}：" + (r2r1200+r2r600) + "次 轻微异常次数"
        activity.findViewById<TextView>(R.id.r2r2000_300).text = "${activity.findViewById<TextView>(R.id.r2r2000_300).text}：" + (r2r2000+r2r300) + "次 严重异常次数"
        // The abnormal-interval share is scaled by 1000 before rounding and divided by 10 after it.
        // For example, 5 abnormal intervals in 200 beats gives 25 before the division. A heartbeat
        // of 0 counts as one beat, since 0/0 is NaN and roundToInt throws on it.
        activity.findViewById<TextView>(R.id.arrhythmia_rate).text = "：" + ((r2r1200+r2r600+r2r2000+r2r300).toFloat()/heartbeat.coerceAtLeast(1).toFloat()).times(1000).roundToInt().div(10).toString() + "%"

        // Dereferencing with !! makes a null profile throw a NullPointerException here, after the
        // earlier views have already been filled.
        val birthday = userInfo!!.birthday
        val cal = Calendar.getInstance()
        val currentYear = cal.get(Calendar.YEAR)
        // Age is the current calendar year minus the first four characters read as a number, for
        // example a year 30 greater than the birthday's leading digits gives 30. A birthday of
        // four characters or fewer gives 0, and non-digit leading characters make toInt throw
        // NumberFormatException.
        val age = if (birthday.isNotEmpty()) { if (birthday!!.length>4) { currentYear - birthday.substring(0,4).toInt() } else { 0 } } else { 0 }

        activity.findViewById<TextView>(R.id.heartage).text = "${activity.findViewById<TextView>(R.id.heartage).text}：" + heartage + "分"

        activity.findViewById<TextView>(R.id.systolic).text = "${activity.findViewById<TextView>(R.id.systolic).text}：" + systolic
        activity.findViewById<TextView>(R.id.diastolic).text = "${activity.findViewById<TextView>(R.id.diastolic).text}：" + diastolic

        val mBloodPressureScaleImageView = activity.findViewById<BloodPressureScaleImageView>(R.id.mBloodPressureScaleImageView)
        val mBloodPressureScaleImageView2 = activity.findViewById<BloodPressureScaleImageView>(R.id.mBloodPressureScaleImageView2)
        mBloodPressureScaleImageView.setImage(R.drawable.bar3part)
        // The range 85 to 135 matches the systolic thresholds used in the blood-pressure comment
        // below.
        mBloodPressureScaleImageView.setRange(85.0f, 135.0f)
        mBloodPressureScaleImageView.setProgress(systolic)
        mBloodPressureScaleImageView2.setImage(R.drawable.bar3part)
        mBloodPressureScaleImageView2.setProgress(diastolic)

        // When following another person, that person's nickname fills the field, and a null
        // currentFollow shows nothing; otherwise the signed-in user's mobile number is shown.
        if (isFollow()) {
            activity.findViewById<TextView>(R.id.phonenumber).text = currentFollow?.nickname
        } else {
            activity.findViewById<TextView>(R.id.phonenumber).text = getUserinfo()!!.mobile
        }

        // Only sex code 1 gives the male label; every other value, including 0 or unknown codes,
        // gives the female label.
        activity.findViewById<TextView>(R.id.sex).text = if (userInfo!!.sex == 1) { "男" } else { "女" }

        activity.findViewById<TextView>(R.id.user_age).text = "$age"
        activity.findViewById<TextView>(R.id.date_and_time).text = "$create_date"

        // The if/else yields a TextView whose visibility is then set to GONE. At 30 beats or more,
        // heartbeatjieyu is hidden. Below 30, the respiratory comment and the pulse comment are
        // hidden instead.
        if (heartbeat >= 30 ) {
            activity.findViewById<TextView>(R.id.heartbeatjieyu)
        } else {
            activity.findViewById<TextView>(R.id.respiratory_rate_comment).visibility = View.GONE
            activity.findViewById<TextView>(R.id.heartbeatdev100_comment)
        }.visibility = View.GONE

        // Bands: 8 or fewer is too low (red), 9..11 is resting, 12..24 is normal, 25..45 is
        // exercise, and above 45 is too high (red). Hidden views still receive their text.
        if (respiratory_rate>8 ) {
            if (respiratory_rate <= 11) {
                activity.findViewById<TextView>(R.id.respiratory_rate_comment).text = "您的此次检测属于正常人休息状态"
                activity.findViewById<TextView>(R.id.respiratory_rate_comment).setTextColor(Color.rgb(68,68,68))
            } else if (respiratory_rate <= 24) {
                activity.findViewById<TextView>(R.id.respiratory_rate_comment).text = "您的此次检测属于正常人一般状态"
                activity.findViewById<TextView>(R.id.respiratory_rate_comment).setTextColor(Color.rgb(68,68,68))
            } else if (respiratory_rate > 45){
                activity.findViewById<TextView>(R.id.respiratory_rate_comment).text = "您的此次检测呼吸频率过高"
                activity.findViewById<TextView>(R.id.respiratory_rate_comment).setTextColor(Color.rgb(255,55,45))
            } else {
                activity.findViewById<TextView>(R.id.respiratory_rate_comment).text = "您的此次检测属于正常人运动状态"
                activity.findViewById<TextView>(R.id.respiratory_rate_comment).setTextColor(Color.rgb(68,68,68))
            }
        } else {
            activity.findViewById<TextView>(R.id.respiratory_rate_comment).text = "您的此次检测呼吸频率过低"
            activity.findViewById<TextView>(R.id.respiratory_rate_comment).setTextColor(Color.rgb(255,55,45))
        }

        // A pulse of 40..160 hides the pulse comment; values outside that range keep it with a
        // warning.
        if (pulse < 40) {
            activity.findViewById<TextView>(R.id.heartbeatdev100_comment).text = "您的此次检测心跳频率过低，属于不正常现象，请即时咨询专业医疗人员来预防相关疾病！"
        } else if (pulse <= 160) {
            activity.findViewById<TextView>(R.id.heartbeatdev100_comment).visibility = View.GONE
        } else {
            activity.findViewById<TextView>(R.id.heartbeatdev100_comment).text = "您的此次检测心跳频率过高，属于不正常现象，请即时咨询专业医疗人员来预防相关疾病！"
        }

        // Below 30 beats the blood-pressure comment is hidden, although its text and colour are
        // still set below.
        if (heartbeat < 30) {
            activity.findViewById<TextView>(R.id.wei_comment).visibility = View.GONE
        }
        // Both readings must sit strictly inside 85..135 systolic and 60..90 diastolic. For
        // example, 120/80 gives the "good" text.
        if (systolic in 86..134 && diastolic in 61..89) {
            activity.findViewById<TextView>(R.id.wei_comment).text = "此次检测数值良好，体内阴阳调和正常。\n请继续维持！"
            activity.findViewById<TextView>(R.id.wei_comment).setTextColor(Color.rgb(68,68,68))
        } else if (systolic > 85 && diastolic > 60) {
            if (systolic < 135 && diastolic < 90) {
                activity.findViewById<TextView>(R.id.wei_comment).text = "此次检测您的脉压数值异常，建议您保持良好情绪状态。\n再次进行检测。"
                activity.findViewById<TextView>(R.id.wei_comment).setTextColor(Color.rgb(68,68,68))
            } else {
                activity.findViewById<TextView>(R.id.wei_comment).text = "此次检测有肝阳上亢趋势，体内阴阳调和失衡。\n请严防注意发生高血压症状！"
                activity.findViewById<TextView>(R.id.wei_comment).setTextColor(Color.rgb(255,55,45))
            }
        } else{
            activity.findViewById<TextView>(R.id.wei_comment).text = "此次检测有厥证虚劳趋势，体内阴阳调和失衡。\n请严防注意发生低血压症状！"
            activity.findViewById<TextView>(R.id.wei_comment).setTextColor(Color.rgb(255,55,45))
        }

        // The same 30-beat cut-off used for the other comments hides both immunity sentences,
        // while the gauge and number below stay visible.
        if (heartbeat < 30) {
            activity.findViewById<TextView>(R.id.immunity_comment1).visibility = View.GONE
            activity.findViewById<TextView>(R.id.immunity_comment2).visibility = View.GONE
        }

        // The immunity gauge gets the raw score, without the 0..999 banding applied to the text.
        val immunityScaleImageView = activity.findViewById<ImmunityScaleImageView>(R.id.immunityScaleImageView)
        immunityScaleImageView.setImage(R.drawable.bar4part)
        immunityScaleImageView.setProgress(immunity)
        activity.findViewById<TextView>(R.id.immunitynumber).text = "：" + immunity + "分"

        // The save task starts only after every view has been filled, and it receives this
        // callback rather than the activity.
        Thread(ReplayDetectionSaveTask(this)).start()
    }


}

/** The sentence for an immunity score, by band; shared with the pulse report (NewReport). */
internal fun immunityStateText(immunity: Int): String = when (immunity) {
    in 95..999 -> "您的此次检测免疫力状态优秀"
    in 85..94 -> "您的此次检测免疫力状态极好"
    in 75..84 -> "您的此次检测免疫力状态好"
    in 70..74 -> "您的此次检测免疫力状态佳"
    in 65..69 -> "您的此次检测免疫力状态平衡"
    in 60..64 -> "您的此次检测免疫力状态正常"
    in 55..59 -> "您的此次检测免疫力状态尚可"
    in 50..54 -> "您的此次检测免疫力状态稍差"
    in 40..49 -> "您的此次检测免疫力状态差"
    in 0..39 -> "您的此次检测免疫力状态极差"
    else -> "您的此次检测免疫力状态普通"
}
