/*
 * Advances the measurement progress bar of BleDetectionActivity through a chain of delayed 101
 * messages that this handler posts to itself, one point per tick every 550 ms. Up to 95 the bar
 * moves on time alone. From 95 to 99 it moves only when eventsArrived() is true and every listed
 * field of ecgAlgoIndex and hrvfdEvent is non-null; otherwise it resets to 0 once, and on the
 * second stall it shows a failure dialog. At 100 it starts the upload through sendApi() and clears
 * the queue, which ends the chain. Message 102 stops the roll and lets the prepare dialog show its
 * warning.
 */
package com.pelvito.bbao.ble

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.views.FaceRecognizeMaskImageView
import fan.zhang.utils.logd

/**
 * 蓝牙测量页面 Handler
 */
@SuppressLint("HandlerLeak")
class BleDetectionHandler(private val activity: BleDetectionActivity) : Handler() {

    /** {@inheritDoc} */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)

        // A null message gives a null what and falls into the else branch.
        when (msg?.what) {
            // 推进检测进度
            101 -> {
                // Each tick replaces the ticks still queued, so one chain of ticks runs.
                removeMessages(101)
                // While runFlag is false the tick only re-posts itself, so the bar pauses but the
                // chain stays alive until the flag turns true.
                if (!activity.runFlag) {
                    sendEmptyMessageDelayed(101, 550)
                    return
                }

                when {
                    // Below 95 each tick adds 1 with no data check, so going from 0 to 95 takes 95
                    // ticks, about 52 s at 550 ms each.
                    activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress < 95 -> {
                        // 进度条到达 95 以内部分
                        activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress =
                                activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress + 1
                        activity.findViewById<TextView>(R.id.mDetectionProgressTextView).text =
                                "${activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress}%"
                    }

                    // The bar holds in this range until the data checks pass, so 100 is only
                    // reached with complete data.
                    activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress < 100
                            && activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress >= 95 -> {
                        // 进度条在 95 到 100 之间，需等待测量数据齐全
                        if (activity.eventsArrived() &&
                                activity.ecgAlgoIndex?.hr != null && activity.ecgAlgoIndex?.robust_hr != null &&
                                activity.ecgAlgoIndex?.mood != null && activity.ecgAlgoIndex?.r2r != null &&
                                activity.ecgAlgoIndex?.hrv != null && activity.ecgAlgoIndex?.rdetected != null &&
                                activity.ecgAlgoIndex?.smooth != null && activity.ecgAlgoIndex?.heartbeat != null &&
                                activity.ecgAlgoIndex?.respiratory_rate != null && activity.ecgAlgoIndex?.pulse != null &&
                                activity.ecgAlgoIndex?.systolic != null && activity.ecgAlgoIndex?.diastolic != null &&
                                activity.ecgAlgoIndex?.meanAp != null && activity.hrvfdEvent?.hf != null &&
                                activity.hrvfdEvent?.lf != null && activity.hrvfdEvent?.hflf_ratio != null &&
                                activity.hrvfdEvent?.lfhf_ratio != null
                        ) {
                            activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress =
                                    activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress + 1
                            activity.findViewById<TextView>(R.id.mDetectionProgressTextView).text =
                                    "${activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress}%"
                            // This 108 ms post comes on top of the 550 ms one below and runs first,
                            // so with complete data the bar runs well faster.
                            sendEmptyMessageDelayed(101, 108L)
                        } else if (activity.again95) {
                            // 是否再试过一次
                            AlertDialog.Builder(activity).apply {
                                setMessage("檢測失敗，請再試一次")
                                // Confirming closes the activity, so there is no third attempt.
                                setNegativeButton("确认") { _, _ -> activity.finish() }
                                show()
                            }
                            // No further tick is scheduled, so the dialog shows once.
                            return
                        } else {
                            // The bar restarts from 0 once, using up the retry, also when one of
                            // the three objects is still null.
                            activity.again95 = true
                            // 进度条清零
                            activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress = 0
                            // There is no return here, so the code falls through to the checks
                            // below and posts the usual 550 ms tick, and the measurement runs
                            // again from 0.
                            activity.findViewById<TextView>(R.id.mDetectionProgressTextView).text = "0%"
                        }
                    }
                }

                // After a retry, and only when the hrvtdEvent fields are present as well, an extra
                // 108 ms tick is queued at any progress. The next tick's removeMessages drops the
                // 550 ms one, so the rerun climbs about five times faster, roughly 10 s instead of
                // 52 s from 0 to 95.
                if (activity.again95 && activity.eventsArrived() &&
                        activity.ecgAlgoIndex?.hr != null && activity.ecgAlgoIndex?.robust_hr != null &&
                        activity.ecgAlgoIndex?.mood != null && activity.ecgAlgoIndex?.r2r != null &&
                        activity.ecgAlgoIndex?.hrv != null && activity.ecgAlgoIndex?.rdetected != null &&
                        activity.ecgAlgoIndex?.smooth != null && activity.ecgAlgoIndex?.heartbeat != null &&
                        activity.ecgAlgoIndex?.respiratory_rate != null && activity.ecgAlgoIndex?.pulse != null &&
                        activity.ecgAlgoIndex?.systolic != null && activity.ecgAlgoIndex?.diastolic != null &&
                        activity.ecgAlgoIndex?.meanAp != null && activity.hrvtdEvent?.nn50 != null &&
                        activity.hrvtdEvent?.pnn50 != null && activity.hrvtdEvent?.sdnn != null &&
                        activity.hrvtdEvent?.rmssd != null && activity.hrvtdEvent?.rrtranratio != null &&
                        activity.hrvfdEvent?.hf != null && activity.hrvfdEvent?.lf != null &&
                        activity.hrvfdEvent?.hflf_ratio != null && activity.hrvfdEvent?.lfhf_ratio != null
                ) {
                    sendEmptyMessageDelayed(101, 108L)
                }

                // At 100 the upload starts. Otherwise, a progress of 51 or 52 (a difference of 0
                // or 1) swaps the figure to the back image, so the swap is applied on two ticks in
                // a row.
                if (activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress >= 100) {
                    // 请求数据上报
                    activity.sendRepeatNumber++
                    activity.sendApi()
                    logd("sendRepeatNumber是${activity.sendRepeatNumber}")

                    // This also drops a 108 ms tick queued earlier in this round and any pending
                    // 102, so no tick runs after the upload is requested.
                    removeCallbacksAndMessages(null)
                    return
                } else if (activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress - 51 in 0..1) {
                    // 进度过半时切换为背面图像
                    activity.findViewById<FaceRecognizeMaskImageView>(R.id.mBleDetectionFaceRecognizeMaskView)
                            .setImageResource(
                                    if (activity.mIsMale) R.drawable.male_back
                                    else R.drawable.female_back
                            )
                }

                // This is reached on every path that did not return, which keeps the chain running
                // through pauses and through the reset.
                sendEmptyMessageDelayed(101, 550)
            }

            // 停止并提示
            102 -> {
                activity.stopRoll()
                // If the prepare dialog is already closed, 102 only stops the roll.
                if (activity.mBlePrepareDialog.isShowing) {
                    activity.mBlePrepareDialog.showWarning()
                }
            }

            else -> {
                // NO-OP
            }
        }
    }

}
