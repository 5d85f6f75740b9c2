/*
 * Drives a detection progress bar by posting message 101 to itself, polling every 500 ms until the
 * activity's runFlag is true and lastHeight is nonzero. Below 95 the bar climbs one step per tick.
 * From 95 to 99 it moves only once eventsArrived() holds and every ECG and HRV value on the
 * activity is non-null; otherwise the first stall resets the bar to 0 and a second stall shows a
 * failure dialog that finishes the activity. On reaching 100 it bumps sendRepeatNumber, calls
 * sendApi() and empties its queue. All state lives on the activity: the bar, again95 and the three
 * result objects.
 */
package com.pelvito.bbao.ble

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar
import android.widget.TextView

import com.pelvito.bbao.R

import fan.zhang.utils.logd

/**
 * Built with the no-argument Handler constructor, so messages run on the looper of the thread that
 * creates it; it reads and writes the activity's flags and views directly.
 */
@SuppressLint("HandlerLeak")
class BleDetectionActivityTwoHandler(
    private val activity: BleDetectionActivityTwo
) : Handler() {
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        // A null message ends handling, and any what other than 101 matches no branch and is
        // ignored.
        when (msg?.what ?: return) {
            101 -> {
                // Each tick replaces the ticks still queued, so one chain of ticks runs.
                removeMessages(101)
                // Until both conditions hold, each tick only reschedules itself at 500 ms and
                // leaves the bar alone.
                if (!activity.runFlag || activity.lastHeight == 0) {
                    sendEmptyMessageDelayed(101, 500L)
                    return
                }
                // Leaving this block early still runs the follow-up checks below
                run advance@{
                    // Every findViewById here fetches the same bar afresh; below 95 each tick adds
                    // 1, so from 0 the bar reaches 95 after 95 ticks, about 47.5 s at 500 ms each.
                    if (activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress < 95) {
                        activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress =
                            activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress + 1
                        activity.findViewById<TextView>(R.id.mDetectionProgressTextView).text =
                            "${activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress}%"
                    } else {
                        if (activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress >= 95
                            && activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress < 100
                        ) {
                            // If any result object is missing, the first pass sets again95 and falls
                            // through to the 0% reset. Once again95 is true, the failure dialog
                            // shows instead.
                            if (!activity.eventsArrived()) {
                                if (activity.again95) {
                                    AlertDialog.Builder(activity)
                                        .setMessage("檢測失敗，請再試一次")
                                        .setNegativeButton("确认") { _, _ ->
                                            activity.finish()
                                        }
                                        .show()
                                    // No further tick is scheduled, so the dialog shows once.
                                    return
                                }
                                activity.again95 = true
                            } else {
                                // Reached only when eventsArrived() holds; each field is read
                                // through a safe call, so a null ecgAlgoIndex, hrvtdEvent or
                                // hrvfdEvent counts as missing just like a null field.
                                if (activity.ecgAlgoIndex?.hr == null ||
                                    activity.ecgAlgoIndex?.robust_hr == null ||
                                    activity.ecgAlgoIndex?.mood == null ||
                                    activity.ecgAlgoIndex?.r2r == null ||
                                    activity.ecgAlgoIndex?.hrv == null ||
                                    activity.ecgAlgoIndex?.rdetected == null ||
                                    activity.ecgAlgoIndex?.smooth == null ||
                                    activity.ecgAlgoIndex?.heartbeat == null ||
                                    activity.ecgAlgoIndex?.respiratory_rate == null ||
                                    activity.ecgAlgoIndex?.pulse == null ||
                                    activity.ecgAlgoIndex?.systolic == null ||
                                    activity.ecgAlgoIndex?.diastolic == null ||
                                    activity.ecgAlgoIndex?.meanAp == null ||
                                    activity.hrvtdEvent?.nn50 == null ||
                                    activity.hrvtdEvent?.pnn50 == null ||
                                    activity.hrvtdEvent?.sdnn == null ||
                                    activity.hrvtdEvent?.rmssd == null ||
                                    activity.hrvtdEvent?.rrtranratio == null ||
                                    activity.hrvfdEvent?.hf == null ||
                                    activity.hrvfdEvent?.lf == null ||
                                    activity.hrvfdEvent?.hflf_ratio == null ||
                                    activity.hrvfdEvent?.lfhf_ratio == null
                                ) {
                                    if (activity.again95) {
                                        AlertDialog.Builder(activity)
                                            .setMessage("檢測失敗，請再試一次")
                                            .setNegativeButton("确认") { _, _ ->
                                                activity.finish()
                                            }
                                            .show()
                                        // As in the branch above, returning here queues no tick,
                                        // so the bar stays where it is.
                                        return
                                    }
                                    activity.again95 = true
                                } else {
                                    // With every value present the bar steps once per tick with
                                    // 108 ms between ticks, so 95 reaches 100 in five steps.
                                    activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress =
                                        activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress + 1
                                    activity.findViewById<TextView>(R.id.mDetectionProgressTextView).text =
                                        "${activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress}%"
                                    sendEmptyMessageDelayed(101, 108L)
                                    // Leaving the block here also skips the reset to 0 below.
                                    return@advance
                                }
                            }
                            // Only the first-failure paths reach this reset, with again95 now
                            // true, so the bar climbs again from 0 and the next stall at 95 ends
                            // in the dialog.
                            activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress = 0
                            activity.findViewById<TextView>(R.id.mDetectionProgressTextView).text = "0%"
                        }
                    }
                }

                // With again95 set and every value present, an extra 108 ms tick is queued on top
                // of the 500 ms one below; the earlier tick runs and drops the other.
                if (activity.again95 &&
                    activity.eventsArrived() &&
                    activity.hrvtdEvent != null &&
                    activity.hrvfdEvent != null &&
                    activity.ecgAlgoIndex?.hr != null &&
                    activity.ecgAlgoIndex?.robust_hr != null &&
                    activity.ecgAlgoIndex?.mood != null &&
                    activity.ecgAlgoIndex?.r2r != null &&
                    activity.ecgAlgoIndex?.hrv != null &&
                    activity.ecgAlgoIndex?.rdetected != null &&
                    activity.ecgAlgoIndex?.smooth != null &&
                    activity.ecgAlgoIndex?.heartbeat != null &&
                    activity.ecgAlgoIndex?.respiratory_rate != null &&
                    activity.ecgAlgoIndex?.pulse != null &&
                    activity.ecgAlgoIndex?.systolic != null &&
                    activity.ecgAlgoIndex?.diastolic != null &&
                    activity.ecgAlgoIndex?.meanAp != null &&
                    activity.hrvtdEvent?.nn50 != null &&
                    activity.hrvtdEvent?.pnn50 != null &&
                    activity.hrvtdEvent?.sdnn != null &&
                    activity.hrvtdEvent?.rmssd != null &&
                    activity.hrvtdEvent?.rrtranratio != null &&
                    activity.hrvfdEvent?.hf != null &&
                    activity.hrvfdEvent?.lf != null &&
                    activity.hrvfdEvent?.hflf_ratio != null &&
                    activity.hrvfdEvent?.lfhf_ratio != null
                ) {
                    // On the second climb, once every value is present, ticks come 108 ms apart
                    // instead of 500, so 0 to 95 takes about 10.3 s rather than 47.5 s.
                    sendEmptyMessageDelayed(101, 108L)
                }

                // removeCallbacksAndMessages(null) also drops the 108 ms tick queued earlier in
                // this same pass, so sendApi runs once and ticking stops here.
                if (activity.findViewById<ProgressBar>(R.id.mDetectionProgressBar).progress >= 100) {
                    activity.sendRepeatNumber += 1
                    activity.sendApi()
                    logd("sendRepeatNumber是${activity.sendRepeatNumber}")
                    removeCallbacksAndMessages(null)
                } else {
                    // Also reached after the reset to 0, so the new climb starts 500 ms later.
                    sendEmptyMessageDelayed(101, 500L)
                }
            }
        }
    }
}
