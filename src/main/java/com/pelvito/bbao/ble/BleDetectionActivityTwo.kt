/*
 * Runs one ECG measurement on the watch and uploads its results. initView sizes the chart and
 * shows the prepare dialog. initData builds the BlueWatch in a coroutine, reads its M0 and M16
 * values as hex, calls start and ecg, and posts the first progress message. The watch's readings
 * arrive as EventBus events: index and HRV events are stored in lateinit fields and, outside the
 * low build, added as rows to the scrolling text, while smoothed samples are drawn on ecg_view in
 * batches. sendApi needs all three stored event types with their checked values present, then
 * sends fetchWatchHealthData and, only after that succeeds, uploadEcgData, whose success opens the
 * replay screen.
 */
package com.pelvito.bbao.ble

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import com.google.gson.Gson
import com.pelvito.bbao.BuildConfig
import com.pelvito.bbao.R
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivity
import com.pelvito.bbao.data.EcgData
import com.pelvito.bbao.data.EcgScrollData
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.PartnerField
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.datas.isMale
import com.pelvito.bbao.fan.dialog.BleDetectionPrepareDialog
import com.pelvito.bbao.fan.events.BleDetectionSuccessEvent
import com.pelvito.bbao.fan.isPartner
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.newsdk.BPEvent
import com.pelvito.bbao.newsdk.BlueWatch
import com.pelvito.bbao.newsdk.ECGAlgoIndex
import com.pelvito.bbao.newsdk.EcgSmooth
import com.pelvito.bbao.newsdk.HRVFDEvent
import com.pelvito.bbao.newsdk.HRVTDEvent
import com.pelvito.bbao.newsdk.SignalQuality
import com.pelvito.bbao.newsdk.Touch
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.startActivity
import com.pelvito.bbao.isNotEmpty
import com.pelvito.bbao.newApiService

import fan.zhang.system.func.dp2px
import fan.zhang.system.func.postEvent
import fan.zhang.system.func.toHexString
import fan.zhang.utils.logd

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_ble_detection2.*

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BleDetectionActivityTwo : BaseActivity() {
    private lateinit var blueWatch: BlueWatch
    private lateinit var mBlePrepareDialog: BleDetectionPrepareDialog
    /**
     * count picks the P to T wave labels in addEcgScroll and, read without being advanced, the
     * eight heart-part labels in the smooth-sample handler; count2 picks the five pulse labels in
     * addEcgScroll2. Only their remainders are used.
     */
    var count: Int = 0
    var count2 = 0
    // Moves the progress while the finger touches the watch; sends the results at 100 %.
    private var mHandler: Handler = BleDetectionActivityTwoHandler(this)
    /**
     * Assigned by the background index handler. sendApi may fill in its heartage and stress before
     * upload, and the same object is copied into EcgData after the second upload succeeds.
     */
    lateinit var ecgAlgoIndex: ECGAlgoIndex
    lateinit var hrvfdEvent: HRVFDEvent
    lateinit var hrvtdEvent: HRVTDEvent

    /**
     * True once at least one ECGAlgoIndex, HRVTDEvent and HRVFDEvent have each arrived; sendApi
     * makes the same three checks before reading them.
     */
    fun eventsArrived() = ::ecgAlgoIndex.isInitialized && ::hrvtdEvent.isInitialized && ::hrvfdEvent.isInitialized
    var unTouchCount = 0

    /**
     * Holds up to eight smoothed samples between redraws of ecg_view; the smooth handler replaces
     * it with a fresh list each time it draws.
     */
    private var smoothArray = ArrayList<Int>()
    /**
     * Converted to pixels in inItEcgHeight for both ecg_view and ecgGroup, and passed unchanged to
     * drawPoints.
     */
    private val ecgHeight = 200 // 心电图视图高度，单位 dp

    /**
     * Shared by all three buttons in addListener, so a tap on any one of them blocks taps on the
     * others for one second.
     */
    private var lastClickTimeBleDetectionActivityTwo = 0L

    private var sendApiOnce: Boolean = false
    /**
     * Read once when the screen is created; sendApi1 sends it with its colons removed.
     */
    private var mac = BlueWatch.MAC
    /**
     * Hex forms of the values read by M0 and M16 in initData, sent as the sixth and seventh
     * arguments of fetchWatchHealthData.
     */
    private var firstHexData: String = ""
    private var secondHexData: String = ""

    companion object {
        /**
         * Roll animation length in milliseconds in the low build; other builds roll for 2000 ms on
         * each startRoll call.
         */
        const val MEASURE_TIME = 65000L
        const val TOUCH_WAIT_TIME = 10000L
        /**
         * Message code of the first progress message, sent to mHandler in initData once the watch
         * has started.
         */
        const val WHAT_PROGRESS = 101
    }

    var sendRepeatNumber = 0
    var again95 = false

    /**
     * Each handler acts only when more than 1000 ms have passed since the last accepted tap. For
     * example, a restart tap at 5000 ms followed by a stop tap at 5800 ms drops the stop tap.
     * Cancel clears the rolling text and progress before closing the dialog and the screen.
     */
    override fun addListener() {
        this.mBlePrepareDialog.setOnCancelClick {
            val tsLong = System.currentTimeMillis()
            if (tsLong - lastClickTimeBleDetectionActivityTwo > 1000) {
                lastClickTimeBleDetectionActivityTwo = tsLong
                this.mBleDetectionRollTextView.reset()
                this.mDetectionProgressBar.progress = 0
                this.mDetectionProgressTextView.text = "0%"
                this.mBlePrepareDialog.dismiss()
                finish()
            }
        }

        // Restart clears the rolling text and progress and calls start and ecg again. It leaves
        // the stored events, sendFlag and smoothArray as they are.
        this.restart.setOnClickListener {
            val tsLong = System.currentTimeMillis()
            if (tsLong - lastClickTimeBleDetectionActivityTwo > 1000) {
                lastClickTimeBleDetectionActivityTwo = tsLong
                this.mBleDetectionRollTextView.reset()
                this.mDetectionProgressBar.progress = 0
                this.mDetectionProgressTextView.text = "0%"
                this.blueWatch.start()
                this.blueWatch.ecg()
            }
        }
        // unNotifyAll runs before finish so watch notifications are turned off before the screen
        // goes; onDestroy calls it again when blueWatch exists.
        this.stop.setOnClickListener {
            val tsLong = System.currentTimeMillis()
            if (tsLong - lastClickTimeBleDetectionActivityTwo > 1000) {
                lastClickTimeBleDetectionActivityTwo = tsLong
                this.blueWatch.unNotifyAll()
                finish()
            }
        }
    }

    /**
     * Set true by a touch with a nonzero value. Set false by a zero value and right after the
     * watch starts in initData.
     */
    var runFlag = false

    /**
     * Once true, startRoll does nothing, so the scroll stays stopped after the results are handed
     * off, even if an upload then fails.
     */
    private var sendFlag = false
    /**
     * Does nothing until one event of each stored type has arrived and all 22 checked values are
     * non-null. heartage and stress are left out of that check because they are filled below, and
     * r2r2000 through r2rMin are sent unchecked. It then stops the chart and watch notifications
     * before the first upload.
     */
    fun sendApi() {
        if (!::ecgAlgoIndex.isInitialized) return
        if (!::hrvtdEvent.isInitialized) return
        if (!::hrvfdEvent.isInitialized) return
        if (ecgAlgoIndex.hr == null ||
            ecgAlgoIndex.robust_hr == null ||
            ecgAlgoIndex.mood == null ||
            ecgAlgoIndex.r2r == null ||
            ecgAlgoIndex.hrv == null ||
            ecgAlgoIndex.rdetected == null ||
            ecgAlgoIndex.smooth == null ||
            ecgAlgoIndex.heartbeat == null ||
            ecgAlgoIndex.respiratory_rate == null ||
            ecgAlgoIndex.pulse == null ||
            ecgAlgoIndex.systolic == null ||
            ecgAlgoIndex.diastolic == null ||
            ecgAlgoIndex.meanAp == null ||
            hrvtdEvent.nn50 == null ||
            hrvtdEvent.pnn50 == null ||
            hrvtdEvent.sdnn == null ||
            hrvtdEvent.rmssd == null ||
            hrvtdEvent.rrtranratio == null ||
            hrvfdEvent.hf == null ||
            hrvfdEvent.lf == null ||
            hrvfdEvent.hflf_ratio == null ||
            hrvfdEvent.lfhf_ratio == null
        ) return
        run {
            // A missing (null or 0) heart age is estimated, as the upload needs a number. The estimate
            // is the current year minus the first four characters of birthday read as a number.
            // For example, a birthday starting with 1990 gives currentYear - 1990. Those four
            // characters must be digits or toInt throws. A birthday of four characters or fewer
            // gives 0.
            if (ecgAlgoIndex.heartage == null || ecgAlgoIndex.heartage == 0) {
                // 设备未给出心脏年龄时，用生日年份估算
                val userinfo = getUserinfo()
                // getUserinfo must return a profile at this point, or the !! throws.
                val birthday = userinfo!!.birthday
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                ecgAlgoIndex.heartage = if (birthday.isNotEmpty()) {
                    if (birthday!!.length > 4) {
                        val substring = birthday.substring(0, 4)
                        val i = currentYear - substring.toInt()
                        i
                    } else {
                        0
                    }
                } else 0

            }
        }
        // A missing stress is sent as 2.
        if (ecgAlgoIndex.stress == null) {
            ecgAlgoIndex.stress = 2
        }
        // sendFlag is set before the upload starts, so any startRoll call from a later touch event
        // returns at once.
        sendFlag = true
        this.ecg_view.d()
        this.blueWatch.unNotifyAll()
        this.mBleDetectionRollTextView.reset()
        sendApi1()
    }

    /**
     * Counts onError calls of the fetchWatchHealthData consumer; the count is only logged.
     */
    var sendApi1ErrorNumber5 = 0

    /**
     * Sends the index values, both hex strings and the MAC to fetchWatchHealthData. Only on
     * success does it save the watch file and start sendApi2. For example, a MAC of
     * 12:34:56:78:9A:BC is sent as 123456789ABC.
     */
    fun sendApi1() {
        val context: Context = this
        val consumer = object : BaseConsumer<ResponseData<Any>>() {

            override fun onSuccess(responseData: ResponseData<Any>, flag: Boolean) {
                blueWatch.saveFile()
                sendApi2()
            }

            override fun onError(code: Int, msg: String) {
                showErrorAlert(msg)
                sendApi1ErrorNumber5++
                logd("測試位置是5$sendApi1ErrorNumber5")
            }
        }
        // Assigned on the main thread when the request is subscribed, and dismissed by the error
        // or completion callback.
        var progressDialog: ProgressDialog? = null
        // subscribeOn(Schedulers.io()) comes after doOnSubscribe, so the subscribe hook runs on an
        // io thread, which is why the dialog is shown through runOnUiThread. Results are observed
        // on the main thread. There, consumer gets the response, the second Consumer gets a thrown
        // error, and the Action runs on completion.
        val disposable = newApiService(
            baseUrl = BranolixSystem.getNowUrl()
        )
            .fetchWatchHealthData(
                ecgAlgoIndex.diastolic,
                ecgAlgoIndex.heartage,
                ecgAlgoIndex.hr,
                ecgAlgoIndex.hrv,
                hrvfdEvent.lfhf_ratio/*FD*/.toDouble(),
                firstHexData,
                secondHexData,
                mac.replace(":", ""),
                ecgAlgoIndex.mood,
                ecgAlgoIndex.respiratory_rate,
                ecgAlgoIndex.robust_hr,
                ecgAlgoIndex.stress,
                ecgAlgoIndex.systolic,
                ecgAlgoIndex.r2r2000,
                ecgAlgoIndex.r2r1200,
                ecgAlgoIndex.r2r600,
                ecgAlgoIndex.r2r300,
                ecgAlgoIndex.r2rMax,
                ecgAlgoIndex.r2rMin
            )

            .doOnSubscribe { runOnUiThread { progressDialog = ProgressDialog.show(context, null, "正在向健康大数据系统提交用户样本数据，请勿关闭") } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(consumer, Consumer {
                // A failed request dismisses the dialog and shows the error text, or an empty
                // message when it has none; sendApi2 is not reached.
                progressDialog?.dismiss()
                showErrorAlert(it.message ?: "")
            }, Action { progressDialog?.dismiss() })
        if (context is BaseActivity) {
            context.addDisposable(disposable)
        }
        if (context is CVFaceRecognizeActivity) {
            context.addDisposable(disposable)
        }
        // Counts calls that reached subscription; the count is only logged.
        sendApi1ErrorNumber8++
        logd("測試位置8是$sendApi1ErrorNumber8")
    }
    var sendApi1ErrorNumber6 = 0
    var sendApi1ErrorNumber7 = 0
    var sendApi1ErrorNumber8 = 0
    var sendApi2ErrorNumber1 = 0
    var sendApi2ErrorNumber2 = 0
    var sendApi2ErrorNumber3 = 0
    var sendApi2ErrorNumber4 = 0

    /**
     * Second upload, run only after fetchWatchHealthData succeeds. It sends the ECG samples from
     * blueWatch.ecgData together with every index and HRV value. Its dialog, threading and
     * thrown-error handling match sendApi1.
     */
    private fun sendApi2() {
        val context: Context = this
        val consumer = object : BaseConsumer<ResponseData<Any>>() {

            // Removes all pending handler messages first so progress stops. It then copies the
            // three events into EcgData's fields, posts BleDetectionSuccessEvent, stops the roll
            // and replaces this screen with ReplayDetectionActivity.
            override fun onSuccess(responseData: ResponseData<Any>, flag: Boolean) {
                mHandler.removeCallbacksAndMessages(null)
                ecgAlgoIndex.let { EcgData.ecgAlgoIndex = it }
                hrvfdEvent.let { EcgData.hrvfdEvent = it }
                hrvtdEvent.let { EcgData.hrvtdEvent = it }
                postEvent(BleDetectionSuccessEvent())
                stopRoll()
                startActivity(ReplayDetectionActivity::class.java)
                finish()
            }

            // A failure reported through the consumer shows the message and leaves the screen
            // open; nothing in this class retries the upload.
            override fun onError(code: Int, msg: String) {
                sendApi2ErrorNumber1++
                logd("測試位置1是$sendApi2ErrorNumber1")
                showErrorAlert(msg)
            }
        }
        var progressDialog: ProgressDialog? = null
        val disposable = newApiService(
            baseUrl = BranolixSystem.getNowUrl()
        ).uploadEcgData(
            blueWatch.ecgData(),
            ecgAlgoIndex.hr,
            ecgAlgoIndex.robust_hr,
            ecgAlgoIndex.mood,
            ecgAlgoIndex.r2r,
            ecgAlgoIndex.r2r2000,
            ecgAlgoIndex.r2r1200,

            ecgAlgoIndex.r2rMax,
            ecgAlgoIndex.r2r600,
            ecgAlgoIndex.r2r300,
            ecgAlgoIndex.r2rMin,

            ecgAlgoIndex.hrv,
            ecgAlgoIndex.heartage,
            ecgAlgoIndex.rdetected,
            ecgAlgoIndex.stress,
            ecgAlgoIndex.heartbeat,
            ecgAlgoIndex.respiratory_rate,
            ecgAlgoIndex.systolic,
            ecgAlgoIndex.diastolic,
            ecgAlgoIndex.meanAp,
            ecgAlgoIndex.pulse,
            hrvfdEvent.hf,
            hrvfdEvent.lf,
            hrvtdEvent.nn50,
            hrvtdEvent.pnn50,
            hrvtdEvent.sdnn,
            hrvtdEvent.rmssd,
            hrvtdEvent.rrtranratio
        )

            .doOnSubscribe { runOnUiThread { progressDialog = ProgressDialog.show(context, null, "正在上传脉诊波，请勿关闭") } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(consumer, Consumer {
                progressDialog?.dismiss()
                showErrorAlert(it.message ?: "")
            }, Action { progressDialog?.dismiss() })
        if (context is BaseActivity) {
            context.addDisposable(disposable)
        }
        if (context is CVFaceRecognizeActivity) {
            context.addDisposable(disposable)
        }
        sendApi2ErrorNumber4++
        logd("測試位置4是$sendApi2ErrorNumber4")
    }


    override val layoutId: Int
        get() = R.layout.activity_ble_detection2

    override fun initData() {
        EventBus.getDefault().register(this)
        // blueWatch is assigned inside this coroutine, so it stays uninitialized until the
        // coroutine runs. M0 and M16 are read before start(). firstHexData and secondHexData stay
        // empty when those calls return null, and sendApi1 sends both.
        GlobalScope.launch {
            // The coroutine runs on GlobalScope's default dispatcher, so building the watch, the
            // reads and start all happen off the main thread.
            blueWatch = BlueWatch(applicationContext)
            var awaitM0 = blueWatch.M0()
            var awaitM16 = blueWatch.M16()
            if (awaitM0 != null) {
                firstHexData = awaitM0.toHexString()
            }
            if (awaitM16 != null) {
                secondHexData = awaitM16.toHexString()
            }
            // A screen closed while the keys were read starts no measuring.
            if (isDestroyed) return@launch

                blueWatch.start()
                blueWatch.ecg()
                // Sent only after start and ecg, so progress begins with the watch already
                // measuring.
                mHandler.sendEmptyMessage(WHAT_PROGRESS)
                runFlag = false
        }

        // The keep-alive thread starts right away, without waiting for the coroutine to build
        // blueWatch.
        initThread.start()
    }

    // Keeps the watch connected while measuring; stopped when the screen closes. The interrupt
    // ends its sleep, which is the normal way out, not an error that should reach the app.
    private val initThread = Thread {
        try {
            BleDetectionInitRunnable(this).run()
        } catch (stopped: InterruptedException) {
        }
    }

    private var mAnimatorSet: AnimatorSet? = null
    private var mIsMale = false

    override fun initView() {
        inItEcgHeight()
        // The screen is kept on for the whole measurement.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mBlePrepareDialog = BleDetectionPrepareDialog(this@BleDetectionActivityTwo)
        // Both Lottie views load their JSON and images from the asset folders named here.
        handblood.run {
            imageAssetsFolder = "handblood"
            setAnimation("handblood.json")
        }
        ecganimation.run {
            imageAssetsFolder = "ecganimation"
            setAnimation("ecganimation.json")
            setMinFrame(0)
        }
        mBleDetectionRollTextView.reset()

        val userinfo = getUserinfo()
        // The sex comes from the partner profile in partner mode and from getUserinfo otherwise.
        // Either !! throws if that profile or its isMale result is null.
        mIsMale = if (isPartner()) {
            PartnerField.currentPartnerInfo?.isMale()!!
        } else {
            userinfo?.isMale()!!
        }

        // In the low build the paused Lottie animation stays as the chart and startEcg plays it.
        // Other builds hide it and show ecg_view, which the smooth handler draws on.
        ecganimation.pauseAnimation()

        if (BuildConfig.low) {
        }else{
            this@BleDetectionActivityTwo.mBleDetectionRollTextView.reset()
            ecganimation.visibility = View.GONE
            ecg_view.visibility = View.VISIBLE

        }
        // The prepare dialog stays up until a Touch event with a nonzero value dismisses it.
        mBlePrepareDialog.show()
    }

    /**
     * Rounds 200 dp to pixels by adding 0.5 before truncating. At density 2.6275, 525.5 + 0.5
     * gives 526. The chart and its group get the same height.
     */
    private fun inItEcgHeight() {
        val density = this.resources.displayMetrics.density
        val ecgHeightPx = (ecgHeight * density + 0.5f).toInt()
        ecg_view.layoutParams.height = ecgHeightPx
        ecgGroup.layoutParams.height = ecgHeightPx

    }

    /**
     * Labels rows P, Q, R, S and T in turn by count, each followed by 波. For example, count 7
     * gives 7 % 5 = 2, so R波, and count becomes 8. It is called from background handlers, so the
     * row is added on the main thread.
     */
    private fun addEcgScroll(param: String, v: Float) {
        Log.d("addEcgScroll", param)
        val s = when (count++ % 5) {
            0 -> "P"
            1 -> "Q"
            2 -> "R"
            3 -> "S"
            else -> "T"
        } + "波"
        runOnUiThread {
            mBleDetectionRollTextView.addData(EcgScrollData(s, param, v))
        }


    }

    /**
     * The label cycles by count2 through five pulse names no matter which param is passed, so the
     * sixth call, with count2 at 5, gets the first label again. param and v go into the row as
     * given.
     */
    private fun addEcgScroll2(param: String, v: Float) {
        Log.d("addEcgScroll2", param)
        val s = when (count2++ % 5) {
            0 -> "脉数"
            1 -> "脉位"
            2 -> "脉形"
            3 -> "脉势"
            else -> "脉律"
        }
        runOnUiThread {
            mBleDetectionRollTextView.addData(EcgScrollData(s, param, v))
        }
    }

    /**
     * Height of mBleDetectionRollTextView at the previous startRoll, used to tell whether the text
     * got shorter in between.
     */
    var lastHeight = 0
    private var translationAnimator: ObjectAnimator? = null
    /**
     * Scrolls mBleDetectionScrollView down to the current height of the rolling text, posting so
     * the height is read after layout. The first call scrolls from 0. Later calls start where the
     * previous animator last was, or hold at the new height if the text got shorter, as after
     * reset. For example, a previous value of 300 and a new height of 420 animate 300 to 420 over
     * 2000 ms outside the low build.
     */
    private fun startRoll() {
        if (sendFlag) return
        mBleDetectionRollTextView.post {

            mAnimatorSet = AnimatorSet()
            val target = mBleDetectionRollTextView
            val mDetectionRollTextViewHeight = target.height
            // sendFlag is checked again inside the post because an upload may have begun between
            // the call and the posted run.
            if (!sendFlag) {
                if (translationAnimator == null) {
                    translationAnimator =
                            ObjectAnimator.ofInt(mBleDetectionScrollView, "scrollY", 0, mDetectionRollTextViewHeight)
                } else {
                    if (mDetectionRollTextViewHeight < lastHeight) {
                        translationAnimator = ObjectAnimator.ofInt(
                            mBleDetectionScrollView,
                            "scrollY",
                            mDetectionRollTextViewHeight,
                            mDetectionRollTextViewHeight
                        )
                    } else {
                        translationAnimator = ObjectAnimator.ofInt(
                                mBleDetectionScrollView,
                                "scrollY",
                                translationAnimator!!.animatedValue.toString().toInt(),// 在上一次值的基础上继续滚动
                                mDetectionRollTextViewHeight
                        )
                    }
                }
                lastHeight = mDetectionRollTextViewHeight
                translationAnimator?.interpolator = LinearInterpolator()

                mAnimatorSet?.playTogether(translationAnimator)
                mAnimatorSet?.duration = if (BuildConfig.low) MEASURE_TIME else 2000L
                mAnimatorSet?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(p0: Animator?) {
                    }

                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationStart(p0: Animator?) {
                    }
                })
                mAnimatorSet?.start()
            }

        }
    }

    /**
     * Pausing, dropping the listeners and cancelling the set stops the scroll where it is. The
     * scroll view is then moved to the position dp2px returns for a near-zero size.
     */
    private fun stopRoll() {
        mAnimatorSet?.pause()
        mAnimatorSet?.removeAllListeners()
        mAnimatorSet?.cancel()
        mBleDetectionScrollView.stopNestedScroll()
        mBleDetectionScrollView.scrollY = dp2px(1E-6f)
    }

    /**
     * blueWatch may still be unassigned if the coroutine has not run, hence the check. The
     * interrupt ends the keep-alive thread. Clearing the handler stops any queued progress message
     * from running after the screen is gone.
     */
    override fun onDestroy() {
        if (::blueWatch.isInitialized) blueWatch.unNotifyAll()
        initThread.interrupt()

        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Blood-pressure events are only logged here.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(bpEvent: BPEvent) {
        Log.d("BP", Gson().toJson(bpEvent))
    }

    /**
     * Runs for each index event. From the second event on, outside the low build, a row is added
     * for a field only when the previous and new values are both non-null and differ. hr going
     * from 72 to 75 adds hr 75; 72 to 72 adds nothing; null to 75 adds nothing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(ecgAlgoIndexEvent: ECGAlgoIndex) {
        if (::ecgAlgoIndex.isInitialized && !BuildConfig.low) {
                // ECGAlgoIndex's fields are static, so the previous event's values are read from
                // the copy taken when it arrived.
                val ecgAlgoIndex = lastReadings ?: IndexReadings(ecgAlgoIndexEvent)
                // From here on, ecgAlgoIndex names the previous readings and ecgAlgoIndexEvent the
                // new ones.
                if (ecgAlgoIndexEvent.diastolic != null) {
                    if (ecgAlgoIndex.diastolic != null) {
                        if (ecgAlgoIndex.diastolic != ecgAlgoIndexEvent.diastolic)
                            addEcgScroll2("diastolic", ecgAlgoIndexEvent.diastolic.toFloat())
                    }
                }
                if (ecgAlgoIndexEvent.heartage != null) {
                    if (ecgAlgoIndex.heartage != null) {
                        if (ecgAlgoIndex.heartage != ecgAlgoIndexEvent.heartage)
                            addEcgScroll2("heartage", ecgAlgoIndexEvent.heartage.toFloat())
                    }
                }
                if (ecgAlgoIndexEvent.heartbeat != null) {
                    if (ecgAlgoIndex.heartbeat != null) {
                        if (ecgAlgoIndex.heartbeat != ecgAlgoIndexEvent.heartbeat)
                            addEcgScroll2("heartbeat", ecgAlgoIndexEvent.heartbeat.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.hr != null) {
                    if (ecgAlgoIndex.hr != null) {
                        if (ecgAlgoIndex.hr != ecgAlgoIndexEvent.hr)
                            addEcgScroll2("hr", ecgAlgoIndexEvent.hr.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.hrv != null) {
                    if (ecgAlgoIndex.hrv != null) {
                        if (ecgAlgoIndex.hrv != ecgAlgoIndexEvent.hrv)
                            addEcgScroll2("hrv", ecgAlgoIndexEvent.hrv.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.meanAp != null) {
                    if (ecgAlgoIndex.meanAp != null) {
                        if (ecgAlgoIndex.meanAp != ecgAlgoIndexEvent.meanAp)
                            addEcgScroll2("meanAp", ecgAlgoIndexEvent.meanAp.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.mood != null) {
                    if (ecgAlgoIndex.mood != null) {
                        if (ecgAlgoIndex.mood != ecgAlgoIndexEvent.mood)
                            addEcgScroll2("mood", ecgAlgoIndexEvent.mood.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.r2r != null) {
                    if (ecgAlgoIndex.r2r != null) {
                        if (ecgAlgoIndex.r2r != ecgAlgoIndexEvent.r2r)
                            addEcgScroll2("r2r", ecgAlgoIndexEvent.r2r.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.systolic != null) {
                    if (ecgAlgoIndex.systolic != null) {
                        if (ecgAlgoIndex.systolic != ecgAlgoIndexEvent.systolic)
                            addEcgScroll2("systolic", ecgAlgoIndexEvent.systolic.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.rdetected != null) {
                    if (ecgAlgoIndex.rdetected != null) {
                        if (ecgAlgoIndex.rdetected != ecgAlgoIndexEvent.rdetected)
                            addEcgScroll2("rdetected", ecgAlgoIndexEvent.rdetected.toFloat())
                    }
                }
                if (ecgAlgoIndexEvent.r2rMax != null) {
                    if (ecgAlgoIndex.r2rMax != null) {
                        if (ecgAlgoIndex.r2rMax != ecgAlgoIndexEvent.r2rMax)
                            addEcgScroll2("r2rMax", ecgAlgoIndexEvent.r2rMax.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.robust_hr != null) {
                    if (ecgAlgoIndex.robust_hr != null) {
                        if (ecgAlgoIndex.robust_hr != ecgAlgoIndexEvent.robust_hr)
                            addEcgScroll2("robust_hr", ecgAlgoIndexEvent.robust_hr.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.respiratory_rate != null) {
                    if (ecgAlgoIndex.respiratory_rate != null) {
                        if (ecgAlgoIndex.respiratory_rate != ecgAlgoIndexEvent.respiratory_rate)
                            addEcgScroll2("respiratory_rate", ecgAlgoIndexEvent.respiratory_rate.toFloat())

                    }
                }
                if (ecgAlgoIndexEvent.pulse != null) {
                    if (ecgAlgoIndex.pulse != null) {
                        if (ecgAlgoIndex.pulse != ecgAlgoIndexEvent.pulse)
                            addEcgScroll2("pulse", ecgAlgoIndexEvent.pulse.toFloat())
                    }
                }

        }
        // Both are written after the comparison so the next event compares against this one; in
        // the low build only this storing happens.
        ecgAlgoIndex = ecgAlgoIndexEvent
        lastReadings = IndexReadings(ecgAlgoIndexEvent)
    }

    /** The readings of one index event, kept until the next one arrives. */
    private class IndexReadings(e: ECGAlgoIndex) {
        val diastolic: Int? = e.diastolic
        val heartage: Int? = e.heartage
        val heartbeat: Int? = e.heartbeat
        val hr: Int? = e.hr
        val hrv: Int? = e.hrv
        val meanAp: Int? = e.meanAp
        val mood: Int? = e.mood
        val r2r: Int? = e.r2r
        val systolic: Int? = e.systolic
        val rdetected: Int? = e.rdetected
        val r2rMax: Int? = e.r2rMax
        val robust_hr: Int? = e.robust_hr
        val respiratory_rate: Int? = e.respiratory_rate
        val pulse: Int? = e.pulse
    }
    /**
     * Null until the first index event; after that it is replaced together with ecgAlgoIndex on
     * every event.
     */
    private var lastReadings: IndexReadings? = null

    /**
     * Ignored in the low build. The label comes from count % 8 without advancing count, and
     * addEcgScroll then advances it. With count 3, the label is 房室束 and the wave letter from 3 % 5
     * is S.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(ecgSmoothEvent: EcgSmooth) {
        if (!BuildConfig.low) {
        // 每收满 8 个点刷新一次心电图
        if (smoothArray.size == 8) {
                val s = when (count % 8) {
                    0 -> "右心房"
                    1 -> "窦房结"
                    2 -> "房室结"
                    3 -> "房室束"
                    4 -> "左右分支"
                    5 -> "右心室"
                    6 -> "左心室"
                    7 -> "左心房"
                    else -> ""
                }
                // Once the buffer holds 8 points, the next event draws the whole buffer and starts
                // a fresh list with its own value. Only the first buffered point is shown as the
                // scroll value.
                addEcgScroll(s, smoothArray[0].toFloat())
                this@BleDetectionActivityTwo.ecg_view.drawPoints(smoothArray, ecgHeight)
                smoothArray = arrayListOf(ecgSmoothEvent.value)
        } else {
            // Events fill the buffer to eight, and the next one draws those eight and seeds a new
            // buffer with its own value. After the first draw, a redraw therefore happens every
            // eighth event.
            smoothArray.add(ecgSmoothEvent.value)
        }}
    }

    /**
     * Outside the low build each frequency-domain event adds four rows. The event is stored in
     * every build so sendApi can read hf, lf and both ratios.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(hrvfdEvent: HRVFDEvent) {

        if (!BuildConfig.low) {
        Log.d("FD", Gson().toJson(hrvfdEvent))
        addEcgScroll2("HF", hrvfdEvent.hf)
        addEcgScroll2("LF", hrvfdEvent.lf)
        addEcgScroll2("hflf", hrvfdEvent.hflf_ratio)
        addEcgScroll2("lfhf", hrvfdEvent.lfhf_ratio)
    }
        this@BleDetectionActivityTwo.hrvfdEvent = hrvfdEvent
    }

    /**
     * Outside the low build each time-domain event adds five rows. The event is stored in every
     * build for sendApi's checks and the second upload.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(hrvtdEvent: HRVTDEvent) {

        if (!BuildConfig.low) {
        Log.d("TD", Gson().toJson(hrvtdEvent))
        addEcgScroll2("rrtranratio", hrvtdEvent.rrtranratio)
        addEcgScroll2("rmssd", hrvtdEvent.rmssd)
        addEcgScroll2("nn50", hrvtdEvent.nn50)
        addEcgScroll2("pnn50", hrvtdEvent.pnn50)
        addEcgScroll2("sdnn", hrvtdEvent.sdnn)
    }
        this@BleDetectionActivityTwo.hrvtdEvent = hrvtdEvent
    }

    /**
     * Signal quality is only logged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(signalQuality: SignalQuality) {
        Log.d("SQ", Gson().toJson(signalQuality))
    }

    /**
     * Runs on the main thread because it changes the dialog. A value of 0 shows the prepare dialog
     * again and pauses the scroll. Any other value hides it and resumes rolling through startRoll,
     * which builds a new animator set each time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEcgEvent(touch: Touch) {
        if (touch.value == 0) {
            runFlag = false
            this@BleDetectionActivityTwo.mBlePrepareDialog.show()
            mAnimatorSet?.pause()
        } else {
            this@BleDetectionActivityTwo.mBlePrepareDialog.dismiss()
            runFlag = true
            this@BleDetectionActivityTwo.startRoll()
        }
    }

    fun setImageAssetsFolder() {
        heartbeatanimation.setImageAssetsFolder("src/main/assets")
    }

    /**
     * Only the low build uses the Lottie chart, so other builds do nothing here; an animation
     * already running is not restarted.
     */
    fun startEcg() {
        if (BuildConfig.low) {
        if (ecganimation.isAnimating) return
        ecganimation.playAnimation()}
    }
    /**
     * Pauses the Lottie chart and calls c on ecg_view; outside the low build it keeps ecg_view
     * shown.
     */
    fun stopEcg() {
        ecganimation.pauseAnimation()
        ecg_view.c()
        if (!BuildConfig.low) {
        ecg_view.visibility = View.VISIBLE}

    }
}
