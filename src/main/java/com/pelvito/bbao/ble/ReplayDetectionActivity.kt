/*
 * Drives a replay screen whose state is plain fields. initData starts the user-info request behind
 * the "请稍候" progress text and hands the result to InitDataConsumer along with this activity. The
 * six buttons in addListener only store a direction (1, 0 or -1): playStatus for the first
 * waveform, playStatus2 for the second.
 */
package com.pelvito.bbao.ble

import android.widget.ImageView
import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.NewReport
import com.pelvito.bbao.requestUserInfo

/**
 * 心电回放报告：先取用户资料，再取心电记录并显示各项数值，上下两条波形分别回放本次记录与正常样例。
 */
class ReplayDetectionActivity : BaseActivity() {
    /** 本次心电波形在服务器上的文件名。 */
    var ecgData: String = ""
    /** 正常心电样例，供对照。 */
    val normal: IntArray get() = NewReport.normal
    val ecgHeight = 200
    /** 两条波形的播放方向：1 前进，0 暂停，-1 后退。 */
    var playStatus = 1
    /**
     * Written only by play2, stop2 and back2, independently of playStatus.
     */
    var playStatus2 = 1

    override val layoutId: Int get() = R.layout.activity_replay_detection

    override fun initView() {
    }

    override fun initData() {
        requestUserInfo().customSubscribe(this, "请稍候", InitDataConsumer(this))
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.mReplayBackView).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.play).setOnClickListener { playStatus = 1 }
        findViewById<ImageView>(R.id.stop).setOnClickListener { playStatus = 0 }
        findViewById<ImageView>(R.id.back).setOnClickListener { playStatus = -1 }
        findViewById<ImageView>(R.id.play2).setOnClickListener { playStatus2 = 1 }
        findViewById<ImageView>(R.id.stop2).setOnClickListener { playStatus2 = 0 }
        findViewById<ImageView>(R.id.back2).setOnClickListener { playStatus2 = -1 }
    }
}
