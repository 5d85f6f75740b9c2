/*
 * Runs a watch measurement screen. It starts the BlueWatch ECG off the main thread, fetches
 * acupoint data to scroll past while the finger rests on the watch, and posts the algorithm
 * results to a health data endpoint. Touch events arrive on the main thread and show or hide the
 * prepare dialog and pause or resume the scroll animation. ECGAlgoIndex, HRVTDEvent and HRVFDEvent
 * arrive on a background thread, and each new one replaces the last stored one. sendApi stops the
 * scroll and returns early unless all three have arrived; otherwise it fills in heart age and
 * stress, stops watch notifications and calls send. StartRollAnimatorListener tears the scroll
 * animation down when it runs to its end.
 */
package com.pelvito.bbao.ble

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import com.google.gson.Gson
import com.pelvito.bbao.R
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.PartnerField
import com.pelvito.bbao.fan.datas.isMale
import com.pelvito.bbao.fan.dialog.BleDetectionPrepareDialog
import com.pelvito.bbao.fan.isPartner
import com.pelvito.bbao.fan.shared.getServerMainBindBLEMac
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.isNotEmpty
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.newsdk.BPEvent
import com.pelvito.bbao.newsdk.BlueWatch
import com.pelvito.bbao.newsdk.ECGAlgoIndex
import com.pelvito.bbao.newsdk.EcgSmooth
import com.pelvito.bbao.newsdk.HRVFDEvent
import com.pelvito.bbao.newsdk.HRVTDEvent
import com.pelvito.bbao.newsdk.SignalQuality
import com.pelvito.bbao.newsdk.Touch

import fan.zhang.system.func.dp2px
import fan.zhang.system.func.toHexString
import fan.zhang.utils.logd

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_ble_detection.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BleDetectionActivity : BaseActivity() {

    companion object {
        /**
         * Message codes for mHandler. The no-touch code is posted with a delay in initData and
         * removed on the first touch and in onDestroy.
         */
        const val WHAT_PROGRESS = 101
        const val WHAT_LONG_TIME_NOT_TOUCH = 102
        const val TOUCH_WAIT_TIME: Long = 10 * 1000 // 10s
        const val MEASURE_TIME: Int = 55 * 1000 // 55s
    }

    /**
     * Built in initView. addListener and the Touch handler use it, so initView must run before
     * either of them.
     */
    lateinit var mBlePrepareDialog: BleDetectionPrepareDialog
    private var lastClickTimeBleDetectionActivity: Long = 0 // 最后点击对话框取消的按钮的时间

    /**
     * These three are assigned only by the background subscribers below, so they stay
     * uninitialized until the watch algorithm reports. Read them only after an isInitialized
     * check.
     */
    lateinit var hrvfdEvent: HRVFDEvent
    lateinit var hrvtdEvent: HRVTDEvent
    lateinit var ecgAlgoIndex: ECGAlgoIndex
    private lateinit var blueWatch: BlueWatch
    /**
     * Assigned only when BlueWatch.M0 returns non-null, and watchSeedHex likewise from M16. send
     * reads both.
     */
    private lateinit var watchKeyHex: String
    private lateinit var watchSeedHex: String
    /**
     * Evaluated when the activity object is constructed, so a null bound MAC throws there, before
     * any lifecycle method runs.
     */
    private var mac = getServerMainBindBLEMac()!!
    var mIsMale = false //  是否是男士
    var again95 = false

    /**
     * Read by startRoll, which hands the whole list to the roll text view.
     */
    val mAcupointList: MutableList<AcupointData> = mutableListOf() // 穴位数据

    // Moves the progress while the finger touches the watch and warns after a long wait.
    var mHandler: Handler = BleDetectionHandler(this)


    override val layoutId: Int
        get() = R.layout.activity_ble_detection

    /**
     * Registers with EventBus first, so the subscribers below can receive watch events as soon as
     * the coroutine starts the ECG.
     */
    override fun initData() {
        // 注册事件
        EventBus.getDefault().register(this)
        // The watch is created, keyed and started on a background coroutine. Fields assigned here
        // are not yet set while initView and addListener run.
        GlobalScope.launch {
            blueWatch = BlueWatch(applicationContext)
            val m0value = blueWatch.M0()
            val m16value = blueWatch.M16()
            if (m0value != null) {
                watchKeyHex = m0value.toHexString()
            }

            if (m16value != null) {
                watchSeedHex = m16value.toHexString()
            }

            blueWatch.start()

            blueWatch.ecg()
            // Without a touch the warning comes after TOUCH_WAIT_TIME (the ticks start with the
            // acupoint list).
            mHandler.sendEmptyMessageDelayed(WHAT_LONG_TIME_NOT_TOUCH, TOUCH_WAIT_TIME)
        }


        // 获取各个穴位的信息
        newApiService().getAcuPointDatas()
                .customSubscribe("请稍候", this, BleDetectionInitDataConsumer(this))
    }

    override fun initView() {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        mDetectionProgressBar.max = 100
        mBlePrepareDialog = BleDetectionPrepareDialog(this)
        // Shows the prepare dialog without the warning, because measure is false. Later calls that
        // use the default would add the warning.
        showWarningDialog(false)

        val userinfo = getUserinfo()
        // The gender comes from the current partner in partner mode, otherwise from the stored
        // user. The whole expression is asserted non-null, so a missing record or gender throws.
        mIsMale = if (isPartner()) {
            PartnerField.currentPartnerInfo?.isMale()
        } else {
            userinfo?.isMale()
        }!!

        mBleDetectionFaceRecognizeMaskView.setImageResource(if (mIsMale)
            R.drawable.male_front else
            R.drawable.female_front)// 设置图片
    }

    /**
     * Sets up a linear scroll of the acupoint scroll view that lasts MEASURE_TIME (55,000 ms). The
     * Touch handler pauses and resumes it, and stopRoll cancels it.
     */
    fun startRoll() {
        if (mDetectionProgressBar.progress <= 100) {
            mBleDetectionRollTextView.setData(mAcupointList)
            // Posting defers the height read until the message queue reaches this block, after the
            // pending layout pass. Reading the height earlier could return 0.
            mBleDetectionRollTextView.post {
                val animatorSet = AnimatorSet()
                val yValue = mBleDetectionRollTextView.height
                // The end value is the roll text view's full height, so the list scrolls from top
                // to bottom over the 55 s.
                val animator = ObjectAnimator.ofInt(mBleDetectionScrollView, "scrollY", dp2px(0.000001f), yValue)
                animator.interpolator = LinearInterpolator()
                animatorSet.playTogether(animator)
                animatorSet.duration = MEASURE_TIME.toLong()
                // The set is stored in mAnimatorSet only inside this posted block. Until then, the
                // Touch handler's safe calls do nothing.
                animatorSet.addListener(StartRollAnimatorListener(animatorSet))
                animatorSet.start()
                mAnimatorSet = animatorSet
            }
        }
    }

    /**
     * Tears down the scroll for good before results are sent. sendApi always calls it, even when
     * it then returns early.
     */
    fun stopRoll() {
        mAnimatorSet?.apply {
            pause()
            // Listeners are removed before cancel, so StartRollAnimatorListener gets no cancel or
            // end callback from this teardown.
            removeAllListeners()
            cancel()
        }
        mBleDetectionScrollView.stopNestedScroll()
        mBleDetectionScrollView.scrollY = dp2px(10f)
    }

    private fun showWarningDialog(measure: Boolean = true) {
        mBlePrepareDialog.show()
        if (measure) {
            mBlePrepareDialog.showWarning()
        }
    }

    override fun addListener() {
        mBlePrepareDialog.setOnCancelClick {
            val currentTimeMillis = System.currentTimeMillis()
            // A one-second debounce: a second tap 600 ms after the first is ignored, and one 1,200
            // ms after it is handled.
            if (currentTimeMillis - lastClickTimeBleDetectionActivity > 1000) {
                lastClickTimeBleDetectionActivity = currentTimeMillis
                // The watch is set up off the main thread, so a cancel can come before it exists.
                if (::blueWatch.isInitialized) blueWatch.unNotifyAll()
                mBlePrepareDialog.dismiss()
                finish()
            }
        }
    }

    /**
     * Drops pending handler messages, such as the delayed no-touch warning, so none is handled
     * after the activity is gone.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null) // 移除所有消息
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEcgEvent(event: Touch) {
        Log.d("T", Gson().toJson(event))

        // A value of 0 means contact was lost: the dialog comes back and the scroll pauses. Any
        // other value counts as contact.
        if (event.value == 0) {
            runFlag = false
            mBlePrepareDialog.show()
            mAnimatorSet?.pause()
        } else {
            // The first contact cancels the pending no-touch warning that initData posted.
            mHandler.removeMessages(WHAT_LONG_TIME_NOT_TOUCH)
            mBlePrepareDialog.dismiss()
            // Resumes the scroll where it paused; only a scroll never started starts here.
            mAnimatorSet?.apply { if (isPaused) resume() else if (!isStarted) start() }
            runFlag = true
        }
    }

    /**
     * This subscriber and the two after it run on a background thread. They only store the newest
     * event, which sendApi later reads.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(event: ECGAlgoIndex) {
        ecgAlgoIndex = event
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(event: HRVFDEvent) {
        Log.d("FD", Gson().toJson(event))
        hrvfdEvent = event
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(event: HRVTDEvent) {
        Log.d("TD", Gson().toJson(event))
        hrvtdEvent = event
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(event: BPEvent) {
        Log.d("BP", Gson().toJson(event))
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(event: SignalQuality) {
        Log.d("SQ", Gson().toJson(event))
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEcgEvent(event: EcgSmooth) {
        Log.d("ES", Gson().toJson(event))
    }

    /**
     * Set only by the Touch handler: true while contact is reported, false after a 0 value.
     */
    var runFlag = false// 检测是在进行中

    /** Whether the algorithm has delivered all three kinds of results. */
    fun eventsArrived() = this::ecgAlgoIndex.isInitialized && this::hrvtdEvent.isInitialized && this::hrvfdEvent.isInitialized

    /**
     * Needs ecgAlgoIndex, hrvfdEvent and hrvtdEvent initialized. sendApi checks this before
     * calling it. The response goes to SendResponseConsumer.
     */
    fun send() {

        val baseApiService = newApiService(baseUrl = BranolixSystem.getNowUrl())
        // The MAC is sent without colons, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. lfhf_ratio is
        // widened to Double.
        baseApiService.fetchWatchHealthData(
                diastolic = ecgAlgoIndex.diastolic,
                heartage = ecgAlgoIndex.heartage,
                hr = ecgAlgoIndex.hr,
                hrv = ecgAlgoIndex.hrv,
                lfhf = hrvfdEvent.lfhf_ratio.toDouble(),
                m00 = watchKeyHex,
                m16 = watchSeedHex,
                macAddress = mac.replace(":", ""),
                mood = ecgAlgoIndex.mood,
                resp = ecgAlgoIndex.respiratory_rate,
                robustHr = ecgAlgoIndex.robust_hr,
                stress = ecgAlgoIndex.stress,
                systolicPressure = ecgAlgoIndex.systolic,
                r2r2000 = ecgAlgoIndex.r2r2000,
                r2r1200 = ecgAlgoIndex.r2r1200,
                r2r600 = ecgAlgoIndex.r2r600,
                r2r300 = ecgAlgoIndex.r2r300,
                r2rMax = ecgAlgoIndex.r2rMax,
                r2rMin = ecgAlgoIndex.r2rMin)
                .customSubscribe("正在向健康大数据系统提交用户样本数据，请勿关闭", this, SendResponseConsumer(this))

        // Incremented on every call as soon as the request is handed to customSubscribe, before
        // any response arrives.
        sendApiErrorNumber4++
        logd("sendApiErrorNumber4是" + sendApiErrorNumber4 + " 次")
    }

    var sendApiErrorNumber1 = 0
    var sendApiErrorNumber2 = 0
    var sendApiErrorNumber3 = 0
    var sendApiErrorNumber4 = 0
    var sendRepeatNumber = 0


    /**
     * Null until startRoll's posted block runs. stopRoll and the Touch handler reach it only
     * through safe calls.
     */
    var mAnimatorSet: AnimatorSet? = null

    fun sendApi() {
        stopRoll()
        // Returns early unless the three result events have all arrived. The scroll has already
        // been stopped by then.
        if (!this::ecgAlgoIndex.isInitialized || !this::hrvtdEvent.isInitialized || !this::hrvfdEvent.isInitialized) {
            logd("ecgAlgoIndex、hrvtdEvent、hrvfdEvent是" + this::ecgAlgoIndex.isInitialized + this::hrvtdEvent.isInitialized + this::hrvfdEvent.isInitialized)
            return
        }

        // When every listed field is present, the values are sent as they are, including a
        // heartage of 0.
        if (ecgAlgoIndex.let {
                    it.hr != null &&
                            it.robust_hr != null &&
                            it.mood != null &&
                            it.r2r != null &&
                            it.hrv != null &&
                            it.rdetected != null &&
                            it.smooth != null &&
                            it.heartbeat != null &&
                            it.respiratory_rate != null &&
                            it.pulse != null &&
                            it.systolic != null &&
                            it.diastolic != null &&
                            it.meanAp != null
                } && hrvfdEvent.let {
                    it.hf != null &&
                            it.lf != null &&
                            it.hflf_ratio != null &&
                            it.lfhf_ratio != null
                }
        ) {
            // 数据完整时不补充心脏年龄
        } else if (ecgAlgoIndex.let {
                    it.heartage == 0 || it.heartage == null
                }) {
            // 防止ecgAlgoIndex.heartage数据未检测出来
            val user = getUserinfo()!!
            // This fallback runs only when some field checked above is null and heartage is 0 or
            // null. Without a usable birthday the age stays 0.
            var age = 0
            val birthdayStr = user.birthday
            // userBorn holds the current calendar year, not a birth year.
            val userBorn = Calendar.getInstance().let {
                it.get(Calendar.YEAR)
            }
            if (isNotEmpty(birthdayStr)) {

                // Strings of four characters or fewer leave the age at 0. Longer ones must start
                // with four digits, or toInt throws NumberFormatException.
                if (birthdayStr!!.length > 4) {
                    // The age is the current year minus the birth year, so a birth year 30 before
                    // the current one gives 30.
                    val birthedYear = birthdayStr.substring(0, 4).toInt()
                    age = userBorn - birthedYear
                }
            }
            ecgAlgoIndex.heartage = age
        }

        // A missing stress value is sent as 2.
        if (ecgAlgoIndex.stress == null) {
            ecgAlgoIndex.stress = 2
        }

        // Watch notifications are stopped before the request is sent, so no further events
        // overwrite the values being submitted.
        blueWatch.unNotifyAll()
        send()
    }
}

/**
 * scrollview 滚动动画监听
 */
class StartRollAnimatorListener(private val animatorSet: AnimatorSet) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    /**
     * Runs when the scroll reaches its end after MEASURE_TIME. It detaches every listener and
     * cancels the set, so a later stopRoll or resume does not replay it.
     */
    override fun onAnimationEnd(animation: Animator) {
        animatorSet.removeAllListeners()
        animatorSet.cancel()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
