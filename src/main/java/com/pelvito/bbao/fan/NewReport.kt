/*
 * Shows a health report screen built from one ECG request. initData asks the API for the ECG data
 * of reportDate and hands the result to a callback that holds this activity. onCreateDialog reads
 * the internal result fields and the lateinit texts, which nothing in this class assigns, so they
 * must be filled before the matching dialog is first shown. The 脉形 dialog starts two background
 * threads that slide a window over waveform samples: one over the bundled normal array, one over
 * the newest file in the app's ecg folder. Its play, stop and back buttons write the volatile
 * status fields that those threads read on every tick.
 */
package com.pelvito.bbao.fan

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.github.underscore.U
import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.com.pelvito.bbao.views.BloodPressureScaleImageView
import com.pelvito.bbao.com.pelvito.bbao.views.ImmunityScaleImageView
import com.yx.ecglineview.customview.EcgView
import java.io.File
import kotlin.math.roundToInt

/**
 * Five dialog ids each open a detail view of one part of the report. The base activity supplies
 * reportDate and the lifecycle hooks overridden here.
 */
class NewReport: com.pelvito.bbao.fan.BaseActivity(){

    /**
     * Count of beats in the measurement. Below 30, several dialogs hide their comment views, and
     * it is the denominator of the interval shares in the 脉律 dialog.
     */
    internal var heartbeat = 0

    /**
     * Breaths per minute. The 脉数 dialog sorts it into five bands by the upper bounds 8, 11, 24 and
     * 45.
     */
    internal var respiratoryRate = 0

    /**
     * Beats per minute. Only values under 40 or over 160 get a warning text in the 脉数 dialog.
     */
    internal var pulse = 0

    internal var heartage = 0

    internal var stress: Int = 0

    /**
     * Shown as the body value in the 脉势 dialog. Reading it before it is assigned throws
     * UninitializedPropertyAccessException, as with every lateinit text here.
     */
    internal lateinit var stressText: String

    internal lateinit var moodText: String

    private lateinit var immunityText: String

    /**
     * Passed unchanged to the immunity scale view in the 脉势 dialog.
     */
    internal var immunity = 0

    internal var faceAge = 0
    internal var mood = 0
    internal var r2r = 0
    internal var rmssd = 0f
    internal var nn50 = 0f
    internal var pnn50 = 0f
    internal var sdnn = 0f
    internal var rdetected = 0
    internal lateinit var createDate: String
    internal var age: Int = 0
    internal var hrv = 0
    internal var robustHr = 0
    internal var r2rMin = 0
    internal var r2rMax = 0
    internal var hr = 0
    internal var calcHrv = 0f
    internal var meanAp = 0
    /**
     * Systolic and diastolic are compared against the 85–135 and 60–90 bounds in the 脉位 dialog and
     * drawn on its two scale views.
     */
    internal var systolic = 0
    internal var diastolic = 0
    internal var rrtranratio = 0f
    internal var hf = 0f
    internal var lf = 0f
    /**
     * The four r2r interval counters are summed in pairs (1200 with 600, 2000 with 300) and
     * divided by heartbeat to give the percentages in the 脉律 dialog.
     */
    internal var r2r1200 = 0
    internal var r2r600 = 0
    internal var r2r2000 = 0
    internal var r2r300 = 0
    internal lateinit var arrhythmiaRate: String
    internal lateinit var r2r2000_300Text: String
    internal lateinit var r2r1200_600Text: String
    internal lateinit var immunityCommentText: String

    /**
     * The screen inflates the new_report layout; the base class reads this id.
     */
    override val layoutId: Int
        get() = R.layout.new_report

    override fun initView() {}

    /**
     * Ids passed to showDialog and matched in onCreateDialog. Each must stay distinct, or a dialog
     * would be built by the wrong branch.
     */
    internal val maiShiDialog = 1
    internal val maiShuDialog = 2
    internal val maiXingDialog = 3
    internal val maiLuDialog = 4
    internal val maiWeiDialog = 5

    companion object {
        // sample waveform played in the second ECG view
        val normal = intArrayOf(
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 7, 35, 42, 49,
        56, 49, 70, 49, 35, 0, -14, -14, -7, 7,
        0, 7, 7, 0, -14, 0, 21, 21, 28, 0,
        -14, -35, 7, 364, -91, -119, -7, -7, -7, 0,
        7, 35, 42, 42, 0, 0, -14, -7, 0, 0,
        -7, -21, -28, -21, -7, 0, 14, 28, 14, -21,
        -14, 7, 273, 56, -98, -49, -70, -7, -7, 0,
        21, 28, 35, 49, 14, 0, -7, 0, 0, 14,
        21, 7, 0, 14, 0, 14, 35, 35, 21, 0,
        -7, 0, 357, -105, -70, -70, -56, -35, -28, -21,
        28, 21, 0, 42, 0, -14, -14, -7, 0, 7,
        7, 7, 0, -7, -14, 0, 28, 14, 0, 0,
        0, 14, 322, -42, -42, -7, 0, 7, 14, 14,
        35, 63, 7, 0, -14, -28, -21, 0, 14, -14,
        0, -7, 0, 14, -7, 35, 35, 0, -7, -14,
        35, 336, -105, -91, -28, -7, 7, 28, 42, 56,
        63, 49, 14, 0, -21, -14, -21, -28, -28, -21,
        -7, 7, -28, -14, 63, 21, 0, -7, -14, 0,
        273, -91, -63, -56, -14, 7, 7, 0, 42, 14,
        49, 14, -14, -21, -7, 0, 0, 14, 14, -7,
        0, -14, 0, 14, 14, 7, 0, 0, 7, 105,
        273, -133, -35, -21, -7, 0, 7, 7, 21, 42,
        7, 0, -14, -14, 0, 0, 0, 0, 0, -7,
        0, 0, 7, 14, 21, 14, -28, -14, 35, 273,
        -56, -63, -49, -35, 0, 7, 35, 42, 42, 42,
        35, 14, -21, -21, -7, 0, 0, 0, 0, 0,
        -21, -14, 0, 21, 35, 7, -14, -14, 63, 322,
        -98, -91, -56, -35, -14, 0, 7, 14, 21, 28,
        28, 0, -14, -14, 7, 7, 7, 7, 7, 0,
        0, -7, 14, 35, 35, 0, -21, -14, 14, 154,
        -126, -77, -42, -7, 7, 21, 21, 28, 49, 35,
        7, 0, 0, 0, 0, 7, 14, 14, 7, 0,
        -14, -21, -7, 0, -42, -42, -7, 49, 273, -175,
        -70, -49, -7, 0, 21, 42, 49, 56, 49, 14,
        -21, -14, -7, 14, 21, 7, 14, 14, -14, 0,
        14, 14, -7, -28, -35, -7, 245, -182, -42, -42,
        -42, -14, 14, 14, 35, 56, 35, 0, -14, -14,
        -14, -7, 7, 7, 0, 0, 0, 0, 7, 7,
        -21, -28, -7, 70, 322, -161, -56, -42, -14, 0,
        21, 35, 28, 21, 14, 7, -7, -7, 0, 0,
        21, 21, 7, 0, 0, 7, 0, -35, -28, 7,
        91, 336, -112, -49, -28, -28, -14, 0, 21, 28,
        21, 14, 0, -14, -14, 0, 0, 7, 28, 21,
        14, 21, 35, 21, -7, -42, -35, 217, -63, -133,
        -112, -91, -56, -35, 14, 35, 49, 42, 42, 14,
        -14, -14, 14, 7, 7, 7, 7, 7, 0, 0,
        0, -7, -21, -21, 7, 217, 147, -105, -42, -28,
        -7, 0, 14, 28, 28, 35, 7, -14, -14, -7,
        0, 14, 28, 28, 7, 0, 0, 7, 14, 0,
        -7, -14, 14, 336, -70, -126, -70, -28, -7, 0,
        35, 49, 49, 56, 35, 7, -14, -28, -14, 0,
        0, 7, 0, 0, -14, -14, 14, 0, -14, -21,
        -7, 42, 210, 77, -42, -21, 0, 7, 14, 28,
        35, 42, 21, 7, -14, -35, -14, 0, 7, 7,
        0, -7, -7, -7, 0, 7, 7, 0, -21, -7,
        42, 301, -63, -84, -56, -49, -7, -7, -7, 14,
        35, 14, 0, -14, -35, -14, 0, 0, 7, 7,
        7, 7, -7, 0, 14, 21, 14, 0, -14, -14,
        238, 112, -119, -63, -28, -14, -14, 0, 28, 28,
        28, 21, 0, 0, 0, 0, 0, 21, 28, 14,
        0, 0, 0, 14, 14, 35, 42, 14, 0, -7,
        14, 357, -105, -77, -49, -28, -14, 0, 14, 35,
        35, 21, 0, -14, -14, 0, 0, 0, 0, 7,
        0, -14, -28, -28, 7, 35, 0, -7, 0, 0,
        28, 336, 7, -98, -49, -28, -14, 0, 7, 21,
        21, 21, 14, 0, -7, 0, 0, 0, 14, 14,
        0, 0, 0, -7, -14, 0, 28, 28, -35, -21,
        14, 301, 0, -112, -63, -28, 0, 0, 7, 14,
        21, 28, 21, 0, -14, -7, 0, 0, 0, 0,
        7, 7, -14, 0, 7, 14, 21, 0, -14, -14,
        161, 210, -161, -84, -42, -21, -14, -7, 14, 28,
        42, 28, 0, -7, 0, 0, 0, 7, 0, 0,
        0, 0, -7, -14, 14, 21, 21, 0, -7, 0,
        28, 308, -119, -70, -49, -35, -14, 0, -7, 0,
        28, 7, -7, 0, 0, 0, 0, 7, 21, 21,
        14, 0, 0, 0, 14, 21, 28, 7, -14, -14,
        35, 308, 49, -91, -35, -21, 0, 0, 0, 14,
        28, 21, 0, -21, -35, -14, 0, 7, 7, 14,
        -7, 0, 7, 0, -7, 7, 42, 42, -14, -7,
        7, 49, 378, -77, -84, -70, -14, -7, -7, 7,
        28, 21, 14, 14, -14, -14, -7, 0, 7, 7,
        0, 0, 0, 0, 0, 0, 21, 35, 14, -7,
        -21, 35, 294, -21, -112, -42, -28, -21, 7, 21,
        42, 49, 42, 21, 0, -21, -21, -14, 0, 14,
        0, -7, 0, 0, 0, 14, 35, 28, 7, 0,
        0, 21, 119, -140, -84, -42, -14, -7, 0, 14,
        28, 21, 14, 0, -21, -35, -14, 0, 0, 0,
        0, -7, -14, -7, -7, 0, 21, 7, -7, -7,
        7, 77, 322, -84, -56, -28, -14, -7, 0, 14,
        21, 21, 0, -21, -21, 0, 0, 0, 7, 7,
        0, 0, 0, 0, 28, 49, 63, 56, 0, 0,
        28, 182, 49, -203, -140, -105, -70, -42, -14, 0,
        21, 28, 28, 28, 0, 0, 14, 21, 21, 28,
        28, 0, 0, 0, 0, 7, 21, 7, -7, -14,
        7, 273, 70, -98, -77, -42, -21, -7, 28, 42,
        42, 28, 28, 21, 0, -14, 0, 7, 7, 7,
        7, 0, -7, -21, 21, 28, 21, 0, -14, -21,
        0, 273, -168, -84, -42, -21, -14, 0, 7, 28,
        42, 21, 0, 0, 0, -7, -14, -7, 14, 0,
        0, -7, -7, 0, 7, 7, -14, -7, 0, 56,
        315, -126, -112, -49, 0, 0, 7, 28, 56, 56,
        28, 7, -7, 0, 0, 0, 0, 14, 14, 0,
        -7, 7, 21, 21, 0, 0, -7, -21, 98, 287,
        -147, -84, -49, -35, -21, -7, 21, 35, 28, 21,
        14, 0, -7, -7, 7, 0, 0, 0, 0, 0,
        0, -7, 28, 28, 21, 7, 0, -7, 14, 147,
        -133, -77, -49, -35, -14, 0, 7, 21, 35, 42,
        28, 0, 0, 0, 0, 0, 7, 0, -7, -7,
        0, 0, 0, 14, 28, 14, 0, -21, -14, 21,
        329, -21, -70, -63, -42, -28, -14, 7, 14, 14,
        28, 7, -7, 0, 0, 0, 0, 7, 0, 0,
        0, 0, 0, -14, 0, 42, 7, 0, -7, 7,
        91, 364, -140, -84, -35, -21, 0, 0, 7, 28,
        49, 49, 14, 0, 0, 0, 0, 0, 7, 0,
        -14, -14, -7, -21, -28, -7, 0, -7, -28, -7,
        14, 322, -91, -105, -49, -35, 0, 7, 14, 28,
        35, 35, 42, 21, -7, -7, 0, 0, 7, 0,
        0, 0, -7, -7, 0, 28, 42, 28, 7, 0,
        35, 238, 140, -126, -56, -28, -21, -14, 14, 21,
        28, 28, 35, 14, 0, -14, 0, 7, 0, 0,
        0, -7, 0, 0, 0, 7, 35, 42, 28, 0,
        -7, 0, 336, -140, -49, -28, -21, -7, 0, 7,
        28, 42, 42, 14, -7, -7, 0, -7, 0, 0,
        -14, -21, -14, -21, -28, -21, 14, 21, 14, 0,
        -21, -14, 28, 322, -91, -56, -28, -7, 0, 7,
        14, 14, 28, 14, -14, -28, -14, -14, -7, 0,
        0, -7, 0, 7, 0, -7, 14, 35, 7, -7,
        -7, 0, 49, 336, -154, -70, -28, -7, 7, 28,
        42, 42, 28, 28, 0, -21, -14, 0, -7, 0,
        0, 0, -7, 0, 0, 0, 14, 35, 28, 7,
        0, 21, 280, 56, -98, -63, -35, -7, 14, 28,
        42, 42, 42, 28, 7, 0, -28, -14, 0, 0,
        0, -7, -14, -7, -7, 0, 14, 14, 7, -14,
        -35, -28, 252, 112, -140, -70, -42, -21, -14, -7,
        21, 28, 28, 28, 14, 0, -14, -7, 0, 0,
        0, 0, -7, -14, -14, -7, 14, 28, 21, 0,
        0, 0, 42, 350, -105, -77, -49, -14, 0, 0,
        0, 14, 35, 14, 0, -7, -14, 0, 0, -7,
        7, 14, 0, 0, 0, 7, 21, 28, 0, 0,
        0, 21, 287, -7, -119, -63, -14, 0, 14, 21,
        35, 49, 35, 21, -14, -14, -7, 0, 0, 7,
        14, 0, 0, 0, 0, 21, 21, 0, 0, 0,
        105, 308, -161, -91, -42, -28, -21, 0, 21, 35,
        42, 42, 14, -14, -21, -14, -7, -7, 0, 0,
        -7, -14, -14, 0, 28, 28, 7, -7, -7, 21,
        203, 147, -56, -42, -21, -14, -7, 7, 21, 21,
        35, 14, -14, -21, -7, 0, 0, 0, 0, 0,
        -7, -7, 7, 35, 42, 21, 0, 0, 42, 294,
        91, -91, -49, -28, -14, -7, -7, 14, 35, 28,
        14, 0, -14, -7, -7, -7, 0, 7, 7, 0,
        0, 0, 7, 28, 14, 0, -7, 0, 315, 14,
        -112, -70, -42, -14, -7, 0, 14, 28, 35, 21,
        0, -21, -21, -7, 0, 0, 0, 7, 0, 0,
        14, 21, 14, -7, -28, -21, 21, 252, 70, -133,
        -35, -14, -7, 0, 7, 21, 35, 35, 0, -14,
        -21, -14, -7, -7, 0, 7, 0, 0, 7, 21,
        21, 0, 0, 0, 0, 343, -91, -126, -77, -35,
        -21, 0, 28, 28, 28, 35, 28, 0, -21, -21,
        -7, 0, 7, 0, -7, 0, 0, 7, 28, 14,
        -7, -14, 7, 70, 301, -119, -56, -35, -7, 0,
        0, 7, 35, 49, 14, -7, -14, 0, 0, 0,
        0, 7, 7, 0, 0, 21, 21, 14, 7, 0,
        0, 77, 392, -126, -112, -63, -42, -28, 0, 0,
        14, 21, 21, 7, 0, -7, 0, 0, 0, 7,
        14, 7, 0, 0, 21, 28, 14, 0, -7, -7,
        35, 371, -98, -49, -28, -14, 0, 7, 14, 21,
        42, 14, 0, -14, -14, -7, 0, 0, 14, 7,
        7, 7, 14, 21, 0, -21, -21, 14, 189, 98,
        -133, -56, -49, -28, 7, 14, 35, 42, 28, 28,
        7, -14, -14, -7, 0, 14, 21, 0, -14, -7,
        -7, -7, -7, -28, -42, -7, 119, 231, -91, -42,
        -14, -14, -14, 7, 42, 35, 14, 7, 0, -14,
        -28, -14, 0, 14, 0, -7, 0, 0, 0, 14,
        7, 0, -7, 28, 350, -14, -112, -63, -35, -7,
        0, 7, 14, 28, 28, 14, 0, -14, -7, 0,
        0, 0, 0, 0, 0, 0, 14, 21, 7, -14,
        -21, 0, 63, 336, -84, -49, -28, -14, 0, 14,
        21, 21, 49, 21, 0, 0, -7, -14, 0, 0,
        0, 0, -7, 0, 14, 21, 14, 0, -14, 28,
        224, 77, -140, -70, -21, 0, 14, 42, 49, 28,
        28, 28, 7, -14, -7, 0, 0, 0, -7, -7,
        0, 0, 0, 7, 14, 0, -21, -7, 14, 259,
        -126, -63, -21, -7, 0, 7, 14, 28, 42, 21,
        -7, -21, -28, -28, -28, -7, 0, 0, 0, -14,
        0, 7, 14, 21, -14, -7, 21, 154, 217, -154,
        -77, -42, -7, 0, 7, 21, 35, 42, 35, 21,
        -7, -7, 0, 0, 0, 0, 7, 0, 0, 7,
        21, 21, 7, -7, -14, 0, 343, -28, -84, -42,
        -28, -21, -7, 14, 35, 49, 49, 28, 0, -21,
        -28, -28, -21, -14, -14, -14, -7, -7, 0, 7,
        21, 0, -21, -14, 28, 182, 189, -133
        )
    }

    @Volatile private var playStatus: Int = 1
    /**
     * Same meaning as playStatus, for the view that plays the normal samples.
     */
    @Volatile private var playStatus2: Int = 1

    /**
     * The request is keyed by reportDate. The callback is given this activity, so the data can
     * reach it once the subscription delivers.
     */
    override fun initData() {
        val ecgData = newApiService().getEcgData(reportDate)
        ecgData.customSubscribe(this, ReportInitCallback(this))
    }

    override fun addListener() {}

    /**
     * Builds one dialog per known id and returns null for any other id. Each branch inflates its
     * own body layout plus the shared dialog_title layout, wires the title's return button to
     * dismissDialog, fills the views from the fields, and wraps both in an AlertDialog. Managed
     * dialogs are cached per id after the first creation, so the values written here are those
     * present the first time each dialog opens.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        var dialog: Dialog? = null
        if(id == maiShiDialog){
            //脉势
            val dialogView = LayoutInflater.from(this).inflate(R.layout.mai_shi_dialog, null)
            val titleView = LayoutInflater.from(this).inflate(R.layout.dialog_title, null)
            titleView.findViewById<Button>(R.id.btnreturn).setOnClickListener{
                // dismissDialog hides the dialog but keeps the cached instance for this id.
                dismissDialog(maiShiDialog!!)
            }
            titleView.findViewById<TextView>(R.id.title).setText("脉势")

            // With fewer than 30 beats the immunity comment is hidden, though its text is still
            // set below.
            if(heartbeat < 30){
                dialogView.findViewById<TextView>(R.id.comment).visibility = View.GONE
            }
            // stressText, moodText and immunityCommentText must all be set before this branch
            // runs.
            dialogView.findViewById<TextView>(R.id.body_value).text = stressText
            dialogView.findViewById<TextView>(R.id.mood_status).text = moodText
            val immunityScaleImageView = dialogView.findViewById<ImmunityScaleImageView>(R.id.immunity_scope)
            immunityScaleImageView.setImage(R.drawable.bar3part)
            immunityScaleImageView.setProgress(immunity)
            dialogView.findViewById<TextView>(R.id.comment).text = immunityCommentText

            val dialogMaiShi = AlertDialog.Builder(this)
                    .setCustomTitle(titleView)
                    .setView(dialogView)
                    .create()
            dialog = dialogMaiShi
        }
        else if(id == maiShuDialog){
            //脉速
            val dialogView = LayoutInflater.from(this).inflate(R.layout.mai_shu_dialog, null)
            val titleView = LayoutInflater.from(this).inflate(R.layout.dialog_title, null)
            titleView.findViewById<Button>(R.id.btnreturn).setOnClickListener{
                dismissDialog(maiShuDialog!!)
            }
            titleView.findViewById<TextView>(R.id.title).setText("脉数")
            // Every branch except 脉势 tints the shared title background with its own colour.
            titleView.findViewById<ConstraintLayout>(R.id.bgcolor).setBackgroundColor(Color.parseColor("#d2ebff"))
            // The beat count is shown as a plain count (次), while pulse and respiratory rate are
            // shown per minute.
            dialogView.findViewById<TextView>(R.id.heartbeat).text = "$heartbeat" + "次"
            dialogView.findViewById<TextView>(R.id.heartbeatdev100).text = "$pulse" + "次/分"
            dialogView.findViewById<TextView>(R.id.respiratory_rate).text = "$respiratoryRate" + "次/分"
            dialogView.findViewById<TextView>(R.id.heartage).text = "$heartage" + "分"

            // Fewer than 30 beats hides both rate comments; otherwise the heartbeatjieyu view is
            // hidden instead, so exactly one of the two groups shows.
            if(heartbeat < 30){
                dialogView.findViewById<TextView>(R.id.respiratory_rate_comment).visibility = View.GONE
                dialogView.findViewById<TextView>(R.id.heartbeatdev100_comment).visibility = View.GONE
            }
            else{
                dialogView.findViewById<TextView>(R.id.heartbeatjieyu).visibility = View.GONE
            }

            // The first band whose bound the rate does not exceed wins. For example, 16 passes 8
            // and 11 but is ≤ 24, so it gets the ordinary-state text, and 46 falls through to the
            // too-high text.
            val respiratoryRateComment =
                    if(respiratoryRate <= 8)
                        "您的此次检测呼吸频率过低\n可以调整下呼吸节奏，让身体更健康!"
                    else if(respiratoryRate <= 11)
                        "您的此次检测属于正常人休息状态\n休息一下，为下一个挑战做好准备!"
                    else if(respiratoryRate <= 24)
                        "您的此次检测属于正常人一般状态\n为了更美好的明天努力!"
                    else if(respiratoryRate <= 45)
                        "您的此次检测属于正常人运动状态\n天天坚持，永不放弃!"
                    else
                        "您的此次检测呼吸频率过高\n可以调整下呼吸节奏，让身体更健康!"
            dialogView.findViewById<TextView>(R.id.respiratory_rate_comment).text = respiratoryRateComment

            // The empty string for 40–160 is never displayed, because the view is hidden in that
            // range below.
            val heartbeatComment = if(pulse < 40)
                "您的此次检测心跳频率过低，属于不正常现象，请即时咨询专业医疗人员来预防相关疾病!"
            else if(pulse <= 160)
                ""
            else
                "您的此次检测心跳频率过高，属于不正常现象，请即时咨询专业医疗人员来预防相关疾病!"
            // For example, a pulse of 35 shows the too-low warning, 170 the too-high one, and 72
            // hides the view.
            if(pulse < 40 || pulse > 160)
                dialogView.findViewById<TextView>(R.id.heartbeatdev100_comment).text = heartbeatComment
            else
                dialogView.findViewById<TextView>(R.id.heartbeatdev100_comment).visibility = View.GONE

            val dialogMaiShi = AlertDialog.Builder(this)
                    .setCustomTitle(titleView)
                    .setView(dialogView)
                    .create()
            dialog = dialogMaiShi
        }
        else if(id == maiXingDialog){
            //脉形
            val dialogView = LayoutInflater.from(this).inflate(R.layout.mai_xing_dialog, null)
            val titleView = LayoutInflater.from(this).inflate(R.layout.dialog_title, null)
            titleView.findViewById<Button>(R.id.btnreturn).setOnClickListener{
                dismissDialog(maiXingDialog!!)
            }
            titleView.findViewById<TextView>(R.id.title).setText("脉形")
            titleView.findViewById<ConstraintLayout>(R.id.bgcolor).setBackgroundColor(Color.parseColor("#cdffe0"))

            val r = resources
            // Converts 200 dp to pixels, with +0.5 rounding to nearest. At density 2.0, 400 + 0.5
            // truncates to 400 px; at 1.5, 300.5 gives 300.
            val dialogHeight = (200 * r.displayMetrics.density + 0.5f).toInt()

            val ecgView = dialogView.findViewById<EcgView>(R.id.ecg_view)
            val ecgView2 = dialogView.findViewById<EcgView>(R.id.ecg_view2)

            ecgView.layoutParams.height = dialogHeight
            ecgView2.layoutParams.height = dialogHeight

            // ecgView plays the data read from the file and ecgView2 plays the bundled normal
            // samples, matching the two threads below.
            ecgView.useRecordStyle()
            ecgView2.useSampleStyle()

            val playImageStart = dialogView.findViewById<ImageView>(R.id.play)
            val playImageStop = dialogView.findViewById<ImageView>(R.id.stop)
            val playImageBack = dialogView.findViewById<ImageView>(R.id.back)
            val playImageStart2 = dialogView.findViewById<ImageView>(R.id.play2)
            val playImageStop2 = dialogView.findViewById<ImageView>(R.id.stop2)
            val playImageBack2 = dialogView.findViewById<ImageView>(R.id.back2)
            // Each button marks itself with its active icon, resets the other two to idle icons,
            // then sets the status read by the ecgView thread: play 1, back -1, stop 0.
            playImageStart.setOnClickListener{
                playImageStart.setImageResource(R.drawable.play2)
                playImageStop.setImageResource(R.drawable.stop)
                playImageBack.setImageResource(R.drawable.back)
                playStatus = 1
            }
            playImageBack.setOnClickListener{
                playImageStart.setImageResource(R.drawable.play)
                playImageStop.setImageResource(R.drawable.stop)
                playImageBack.setImageResource(R.drawable.back2)
                playStatus = -1
            }
            playImageStop.setOnClickListener{
                playImageStart.setImageResource(R.drawable.play)
                playImageStop.setImageResource(R.drawable.stop2)
                playImageBack.setImageResource(R.drawable.back)
                playStatus = 0
            }

            // The same three buttons for ecgView2, driving playStatus2 instead.
            playImageStart2.setOnClickListener{
                playImageStart2.setImageResource(R.drawable.play2)
                playImageStop2.setImageResource(R.drawable.stop)
                playImageBack2.setImageResource(R.drawable.back)
                playStatus2 = 1
            }
            playImageBack2.setOnClickListener{
                playImageStart2.setImageResource(R.drawable.play)
                playImageStop2.setImageResource(R.drawable.stop)
                playImageBack2.setImageResource(R.drawable.back2)
                playStatus2 = -1
            }
            playImageStop2.setOnClickListener{
                playImageStart2.setImageResource(R.drawable.play)
                playImageStop2.setImageResource(R.drawable.stop2)
                playImageBack2.setImageResource(R.drawable.back)
                playStatus2 = 0
            }


            // Files are looked up in the app's own ecg folder on external storage.
            val dir = applicationContext.getExternalFilesDir("ecg")
            val path = dir.path
            val root = File(path)

            // Stays empty when the ecg directory does not exist or holds no file, so the first
            // view then has no file data to play.
            var ecg: List<Int> = ArrayList<Int>(0)

            // listFiles() returns null for a missing or non-directory path, which isNullOrEmpty
            // covers before the second call below.
            if(root.exists() && !root.listFiles().isNullOrEmpty()){
                val children = root.listFiles().toList()
                //升序排序
                // The names are yyyyMMddHHmmss, which only a Long holds.
                val sortedChildren = U.sortBy(children) { it.name.toLong() }
                //取最后一个文件
                val listFiles = sortedChildren.toList()
                // The newest recording is the file with the largest numeric name, the last one
                // after the ascending sort.
                val content = listFiles.last().readText()
                // The file must hold comma-separated integers only, since each piece goes straight
                // to toInt and any other character makes it throw.
                val datas = content.split(",").map { it.toInt() }

                // This assignment happens before the thread that reads ecg is started, so that
                // thread always sees the final list.
                ecg = datas
            }

            // Animates the bundled normal samples in ecgView2, roughly every 195 ms, until the
            // activity is destroyed. endIndex is the window length, not an end position. Onscreen,
            // one dialog creation starts this thread once, and it keeps running while the dialog
            // is dismissed.
            Thread(Runnable {
                var startIndex = 0
                var endIndex = 0
                val defaultStepLength = 8
                var hasData = 0

                // Polls every 10 ms until ecgView.pointCapacity() returns non-zero or the screen is
                // destroyed. That value then becomes the cap on the window length.
                while(hasData == 0 && !isDestroyed){
                    hasData = ecgView.pointCapacity()
                    Thread.sleep(10)
                }

                while(!isDestroyed){
                    // clone() gives each tick a throwaway copy, so the normal array itself is never
                    // modified by the slicing.
                    val dataEcg = normal.clone()
                    // With startIndex 16 and endIndex 500, this copies samples 16 to 515, or fewer
                    // at the array's end.
                    val tempDataEcg = dataEcg.copyOfRange(startIndex, Math.min(dataEcg.size, startIndex + endIndex))

                    ecgView2.drawPoints(tempDataEcg.toList(), 200)

                    // With the 8-sample step, the window moves about 40 samples per second, plus
                    // the drawing time.
                    Thread.sleep(195)

                    // Forward play adds 8 to both values, back play subtracts 8, and stop leaves
                    // them unchanged, so the same window is redrawn.
                    startIndex += playStatus2 * defaultStepLength
                    endIndex += playStatus2 * defaultStepLength
                    // With cap 500, a window at start 16 and length 500 would reach 524, so the
                    // length is held at the cap and only the start keeps advancing.
                    if(startIndex + endIndex > hasData){
                        endIndex = hasData
                    }

                    // This catches the case where startIndex went negative during back play and
                    // the sum test above did not fire.
                    if(endIndex > hasData){
                        endIndex = hasData
                    }

                    // Until the window reaches full length the start is held at 0, so the window
                    // first grows from the beginning by 8 per tick (0, 8, 16 …) and only scrolls
                    // once its length equals the cap. In back play this also means the window
                    // scrolls back until the start is 16 or less, then shrinks from the front.
                    if(endIndex != hasData){
                        startIndex = 0
                    }
                    // Pins the window to the tail so startIndex + endIndex never passes
                    // dataEcg.size, and to 0 when the samples are fewer than the window. The
                    // copyOfRange above relies on this, because it would throw otherwise.
                    if(startIndex > dataEcg.size - endIndex){
                        startIndex = Math.max(0, dataEcg.size - endIndex)
                    }
                    else if(startIndex < 0 || endIndex < 0){
                        // start the playback over
                        startIndex = 0
                        endIndex = 0
                    }
                }
            }).start()


            // Animates the newest ecg file in ecgView with the same windowing as the thread above,
            // driven by playStatus. With no file, ecg is empty and every window is empty.
            Thread(Runnable {
                var startIndex = 0
                var endIndex = 0
                val defaultStepLength = 8
                var hasData = 0

                // This loop waits on ecgView2, while the thread above waits on ecgView. Each
                // window cap comes from the other view.
                while(hasData == 0 && !isDestroyed){
                    hasData = ecgView2.pointCapacity()
                    Thread.sleep(10)
                }

                while(!isDestroyed){
                    // A fresh array is built from the list on every tick. With an empty list, the
                    // pin below keeps startIndex at 0 and copyOfRange(0, 0) yields nothing.
                    val dataEcg = ecg.toIntArray()
                    val temp2dataEcg = dataEcg.copyOfRange(startIndex, Math.min(dataEcg.size, startIndex + endIndex))

                    ecgView.drawPoints(temp2dataEcg.toList(), 200)

                    Thread.sleep(195)

                    // Same step, caps, reset and tail pin as the sample thread, so both waveforms
                    // grow, then scroll, then stop at the tail the same way.
                    startIndex += playStatus * defaultStepLength
                    endIndex += playStatus * defaultStepLength
                    if(startIndex + endIndex > hasData){
                        endIndex = hasData
                    }

                    if(endIndex > hasData){
                        endIndex = hasData
                    }

                    if(endIndex != hasData){
                        startIndex = 0
                    }
                    // If the file holds fewer samples than the cap, this pins the start to 0 and
                    // the whole recording is redrawn each tick.
                    if(startIndex > dataEcg.size - endIndex){
                        startIndex = Math.max(0, dataEcg.size - endIndex)
                    }
                    else if(startIndex < 0 || endIndex < 0){
                        // start the playback over
                        startIndex = 0
                        endIndex = 0
                    }
                }
            }).start()

            // The dialog is returned only after both threads have started, so they begin polling
            // pointCapacity before the views are laid out on screen.
            val dialogMaiShi = AlertDialog.Builder(this)
                    .setCustomTitle(titleView)
                    .setView(dialogView)
                    .create()
            dialog = dialogMaiShi
        }
        else if(id == maiLuDialog){
            //脉率
            val dialogView = LayoutInflater.from(this).inflate(R.layout.mai_lu_dialog, null)
            val titleView = LayoutInflater.from(this).inflate(R.layout.dialog_title, null)
            titleView.findViewById<Button>(R.id.btnreturn).setOnClickListener{
                dismissDialog(maiLuDialog!!)
            }
            // This dialog needs r2r1200_600Text, r2r2000_300Text and arrhythmiaRate, plus the four
            // r2r counters.
            titleView.findViewById<TextView>(R.id.title).setText("脉律")
            titleView.findViewById<ConstraintLayout>(R.id.bgcolor).setBackgroundColor(Color.parseColor("#ffe0ef"))


            // r2r1200_600Text, r2r2000_300Text and arrhythmiaRate are lateinit and must be set
            // before this dialog is first created.
            dialogView.findViewById<TextView>(R.id.r2r1200_600).text = r2r1200_600Text + '次'

            val r2r1200_600rate = dialogView.findViewById<TextView>(R.id.r2r1200_600rate)
            // The share is rounded to per-mille, then integer division truncates it to whole
            // percent. For example, 7 intervals out of heartbeat 80 gives 0.0875 × 1000 = 87.5,
            // which rounds to 88, then 88 / 10 = 8, shown as "8%". A heartbeat of 0 counts as 1.
            val r2r1200_600Percent = (((r2r1200 + r2r600)/heartbeat.coerceAtLeast(1).toFloat()*1000F).roundToInt()/10).toString()
            r2r1200_600rate.text = r2r1200_600Percent + "%"

            dialogView.findViewById<TextView>(R.id.r2r2000_300).text = r2r2000_300Text + '次'

            val r2r2000_300rate = dialogView.findViewById<TextView>(R.id.r2r2000_300rate)
            // Same rounding as above. When the counts exceed the beat count the share passes 100.
            // For example, 3 intervals with heartbeat 0, which counts as 1, give 3000 per-mille,
            // 300 after the division, shown as "300%".
            val r2r2000_300Percent = (((r2r2000 + r2r300)/heartbeat.coerceAtLeast(1).toFloat()*1000F).roundToInt()/10).toString()
            r2r2000_300rate.text = r2r2000_300Percent + "%"

            dialogView.findViewById<TextView>(R.id.arrhythmia_rate).text = arrhythmiaRate

            val dialogMaiShi = AlertDialog.Builder(this)
                    .setCustomTitle(titleView)
                    .setView(dialogView)
                    .create()
            dialog = dialogMaiShi
        }
        else if(id == maiWeiDialog){
            //脉位
            val dialogView = LayoutInflater.from(this).inflate(R.layout.mai_wei_dialog, null)
            val titleView = LayoutInflater.from(this).inflate(R.layout.dialog_title, null)
            titleView.findViewById<Button>(R.id.btnreturn).setOnClickListener{
                dismissDialog(maiWeiDialog!!)
            }
            // The raw readings are appended to fixed labels with no unit.
            dialogView.findViewById<TextView>(R.id.systolic).text = "收缩压:" + systolic
            dialogView.findViewById<TextView>(R.id.diastolic).text = "舒张压:" + diastolic
            titleView.findViewById<TextView>(R.id.title).setText("脉位")
            titleView.findViewById<ConstraintLayout>(R.id.bgcolor).setBackgroundColor(Color.parseColor("#f5ffb8"))


            // Fewer than 30 beats hides the comment, though the text is still chosen and set
            // below.
            if(heartbeat < 30){
                dialogView.findViewById<TextView>(R.id.comment).visibility = View.GONE
            }

            // Both readings strictly inside their bands give the good text. For example, 120/80
            // matches, but 135/80 or 120/60 does not, because the bounds are exclusive.
            if(systolic > 85 && systolic < 135 && diastolic < 90 && diastolic > 60){
                dialogView.findViewById<TextView>(R.id.comment).text = "此次检测数值良好，体内阴阳调和正常\n请继续维持"
            }
            else if(systolic > 85  && diastolic > 60){
                if(systolic < 135 && diastolic < 90){
                    dialogView.findViewById<TextView>(R.id.comment).text = "此次检测您的血压数值异常，建议您保持良好情绪状态，再次进行检测"
                }
                else{
                    dialogView.findViewById<TextView>(R.id.comment).text = "此次检测有肝阳上亢趋势，体内阴阳调和失衡\n请严防注意发生高血压症状"
                }
            }
            else{
                dialogView.findViewById<TextView>(R.id.comment).text = "此次检测有厥证虚劳趋势，体内阴阳调和失衡\n请严防注意发生低血压症状"
            }

            val mBloodPressureScaleImageView = dialogView.findViewById<BloodPressureScaleImageView>(R.id.mBloodPressureScaleImageView)
            val mBloodPressureScaleImageView2 = dialogView.findViewById<BloodPressureScaleImageView>(R.id.mBloodPressureScaleImageView2)
            mBloodPressureScaleImageView.setImage(R.drawable.bar3part)
            // Only the systolic scale gets an explicit 85–135 range; the diastolic scale keeps
            // whatever range the view uses by default.
            mBloodPressureScaleImageView.setRange(85F, 135F)
            mBloodPressureScaleImageView.setProgress(systolic)
            mBloodPressureScaleImageView2.setImage(R.drawable.bar3part)
            mBloodPressureScaleImageView2.setProgress(diastolic)

            val dialogMaiShi = AlertDialog.Builder(this)
                    .setCustomTitle(titleView)
                    .setView(dialogView)
                    .create()
            dialog = dialogMaiShi
        }

        // Null is returned for any id other than the five above.
        return dialog
    }
}
