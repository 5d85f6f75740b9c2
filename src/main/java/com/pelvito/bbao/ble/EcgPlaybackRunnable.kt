/*
 * Downloads a comma-separated list of integers, then starts two background threads that each
 * redraw an EcgView about every 195 ms with a moving window of points. One thread plots the
 * downloaded list. The other copies the activity's normal array on every tick, so it shows
 * whatever that array holds at that moment. Both threads reach the activity through
 * consumer.consumer.activity, wait until a view reports a nonzero pointCapacity, and stop once the
 * activity is destroyed. The window first grows from index 0 by eight points per unit of play
 * status until it holds limit points, then slides forward by that same step.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.FileConstants
import com.pelvito.bbao.R
import com.yx.ecglineview.customview.EcgView
import java.net.URL

class EcgPlaybackRunnable (private val consumer: EcgDataConsumer): Runnable {

    override fun run() {
        // Stays empty if the download or the parsing fails, and the second thread then draws empty
        // lists.
        var data: List<Int> = ArrayList()
        try {
            val url = URL("${FileConstants.PACKAGE_FOLDER_URL}${consumer.consumer.activity.ecgData}")
            // A single token that is not an integer throws before the assignment, so the list
            // stays empty.
            data = url.readText().split(",").map { it.toInt() }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Thread(object : Runnable {
            override fun run() {
                // wait until the view reports how many points it can show
                var limit = 0
                // The limit comes from the capacity of ecg_view, while this thread draws into
                // ecg_view2.
                while (limit == 0 && !consumer.consumer.activity.isDestroyed)  {
                    limit = consumer.consumer.activity.findViewById<EcgView>(R.id.ecg_view).pointCapacity()
                    Thread.sleep(10)
                }

                while (!consumer.consumer.activity.isDestroyed) {
                    // Each restart after a break begins a fresh window at index 0.
                    var offset = 0
                    var count = 0
                    while (!consumer.consumer.activity.isDestroyed) {
                        // Re-read every tick so the window follows the current contents of normal.
                        val d = consumer.consumer.activity.normal.clone()
                        val v = d.copyOfRange(offset, Math.min(d.size, offset + count))
                        consumer.consumer.activity.findViewById<EcgView>(R.id.ecg_view2).drawPoints(v.toList(), consumer.consumer.activity.ecgHeight)
                        Thread.sleep(195)
                        offset += consumer.consumer.activity.playStatus2 * 8
                        count += consumer.consumer.activity.playStatus2 * 8

                        // With playStatus2 = 1 and limit 100, count grows 8, 16, … while offset is
                        // reset to 0. At count 96, offset 8 gives 104 > 100, so count becomes 100
                        // and offset stays 8. From then on the window moves 8 points per tick.
                        if (offset + count > limit) {
                            count = limit
                        }
                        if (count > limit) {
                            count = limit
                        }
                        if (count != limit) {
                            offset = 0
                        }
                        // Near the end the window is pinned to the last count points (from 0 when
                        // the record is shorter than the window), and the break check below is
                        // skipped.
                        if (offset > d.size - count) {
                            offset = maxOf(0, d.size - count)
                            continue
                        }

                        // Only a negative play status can make these negative. A status of 0 keeps
                        // the window where it is.
                        if (offset < 0 || count < 0) {
                            break
                        }
                    }
                }
            }
        }).start()

        Thread(object : Runnable {
            override fun run() {
                // wait until the view reports how many points it can show
                var limit = 0
                while (limit == 0 && !consumer.consumer.activity.isDestroyed)  {
                    // Polls every 10 ms. The capacity read here comes from ecg_view2, while this
                    // thread draws into ecg_view.
                    limit = consumer.consumer.activity.findViewById<EcgView>(R.id.ecg_view2).pointCapacity()
                    Thread.sleep(10)
                }

                while (!consumer.consumer.activity.isDestroyed) {
                    var offset = 0
                    var count = 0
                    while (!consumer.consumer.activity.isDestroyed) {
                        // Converts the same downloaded list on every tick, so the data behind this
                        // window never changes.
                        val d = data.toIntArray()
                        val v = d.copyOfRange(offset, Math.min(d.size, offset + count))
                        consumer.consumer.activity.findViewById<EcgView>(R.id.ecg_view).drawPoints(v.toList(), consumer.consumer.activity.ecgHeight)
                        Thread.sleep(195)
                        offset += consumer.consumer.activity.playStatus * 8
                        count += consumer.consumer.activity.playStatus * 8

                        if (offset + count > limit) {
                            count = limit
                        }
                        if (count > limit) {
                            count = limit
                        }
                        if (count != limit) {
                            offset = 0
                        }
                        // Same pinning as in the first thread: offset stays at size minus count,
                        // or 0 when the record is shorter than the window.
                        if (offset > d.size - count) {
                            offset = maxOf(0, d.size - count)
                            continue
                        }

                        if (offset < 0 || count < 0) {
                            break
                        }
                    }
                }
            }
        }).start()
    }
}
