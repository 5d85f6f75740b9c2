/*
 * Supplies BaseMainActivity with the NEW page's layout, page type and background view. It fills
 * the page when onGetBleInfo and onGetHealthData deliver data, and its four click listeners only
 * forward to inherited handlers.
 */
package com.pelvito.bbao.fan

import android.view.View
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.consts.MainPageType
import com.pelvito.bbao.fan.datas.BleInfoData
import com.pelvito.bbao.fan.datas.HealthData

/**
 * 新版主页（MainPageType.NEW）：健康指数、测量时间与各入口。
 */
class MainV2Activity : BaseMainActivity() {
    override val layoutId: Int get() = R.layout.activity_main_v2

    override fun getMainPageType(): MainPageType = MainPageType.NEW

    override fun getMainBgView(): View = findViewById(R.id.mMainV2BgView)

    override fun addListener() {
        // The inherited listeners are attached first, then these four.
        super.addListener()
        findViewById<View>(R.id.mMainV2HealthView).setOnClickListener { toHealthDataWhenHealthDataExists() }
        findViewById<View>(R.id.mMainV2MyFollowView).setOnClickListener { onMyFollowClick() }
        findViewById<View>(R.id.mMainV2CheckOthersView).setOnClickListener { onCheckOthersClick() }
        findViewById<View>(R.id.mMainV2UserCenterView).setOnClickListener { onUserCenterClick() }
    }

    override fun onGetBleInfo(bleInfoData: BleInfoData?) {
        // A null result leaves both button visibilities and the version text as they were.
        bleInfoData ?: return
        // GONE removes the entry from layout, unlike INVISIBLE, which keeps its space.
        findViewById<View>(R.id.mMainV2MyFollowView).visibility = if (bleInfoData.followBtn) View.VISIBLE else View.GONE
        findViewById<View>(R.id.mMainV2CheckOthersView).visibility = if (bleInfoData.detectOtherRole) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.mMainV2VersionView).text = bleInfoData.getAppVersionText()
    }

    override fun onGetHealthData(healthData: HealthData?) {
        val scoreView = findViewById<TextView>(R.id.mMainV2ScoreView)
        val dateView = findViewById<TextView>(R.id.mMainV2DateView)
        // With no health data yet, the score slot becomes a "开始测量" prompt and the date is cleared.
        if (healthData == null) {
            scoreView.text = "开始测量"
            dateView.text = ""
        } else {
            scoreView.text = healthData.healthIndex.toString()
            dateView.text = healthData.dateAt
        }
    }
}
