/*
 * Supplies the layout, background view and page type that BaseMainActivity asks for, then drives
 * the main health screen from two nullable callbacks. BLE info decides which extra entries are
 * shown and sets the version text, while health data either fills the score, four indicator views
 * and two percentage gauges or, when absent, swaps the data area for the start-measure prompt.
 * initView and addListener each call the base implementation first, then add screen-specific
 * setup. Every tap handler goes through the same one-second gate on a single shared timestamp.
 */
package com.pelvito.bbao.fan

import android.view.View

import com.pelvito.bbao.consts.MainPageType
import com.pelvito.bbao.fan.datas.BleInfoData
import com.pelvito.bbao.fan.datas.HealthData
import com.pelvito.bbao.R

import kotlinx.android.synthetic.main.activity_new_main.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class MainActivity : BaseMainActivity() {

    override fun getMainPageType(): MainPageType = MainPageType.OLD

    override val layoutId: Int get() = R.layout.activity_new_main

    override fun getMainBgView(): View = mMainBgView

    // Shared debounce timestamp so rapid taps on any entry are ignored for one second
    private var lastClickTimeMainActivity: Long = 0

    /**
     * The four indicators start in their NA state, so they show no value until onGetHealthData
     * sets one.
     */
    override fun initView() {
        super.initView()
        mMentalityView.setNAStatus()
        mBodyView.setNAStatus()
        mDaiXieView.setNAStatus()
        mPowerView.setNAStatus()
        // Keeps the icon at a 55:75 width-to-height ratio using integer division, so a height of
        // 100 gives a width of 73, not 73.33.
        mFluidBalanceIconView.layoutParams.width = mFluidBalanceIconView.layoutParams.height * 55 / 75
        // Makes the vitality icon square by copying its height into its width.
        mVitalityIconView.layoutParams.width = mVitalityIconView.layoutParams.height
    }

    override fun onGetBleInfo(data: BleInfoData?) {
        // A null payload returns early and leaves every view as it was.
        data ?: return
        mMyFollowView.visibility = if (data.followBtn) View.VISIBLE else View.GONE
        mAppVersionTextView.text = data.getAppVersionText()
        mCheckOthersView.visibility = if (data.detectOtherRole) View.VISIBLE else View.GONE
    }

    override fun onGetHealthData(data: HealthData?) {
        // With no health data, the data block is hidden and the start-measure entry is shown
        // instead; the other branch does the reverse.
        if (data == null) {
            mHealthDataLayout.visibility = View.GONE
            mStartMeasureView.visibility = View.VISIBLE
        } else {
            mHealthDataLayout.visibility = View.VISIBLE
            mStartMeasureView.visibility = View.GONE

            mScoreView.text = data.healthIndex.toString()
            mMentalityView.setValue(data.mentalHealth)
            mBodyView.setValue(data.physicalHealth)
            mDaiXieView.setValue(data.metabolism)
            mPowerView.setValue(data.energy)
            // Both gauge values are divided by 100.0 to give a fraction, so a fluidBalance of 85
            // is passed as 0.85.
            mFluidBalanceView.setPercent(data.fluidBalance / 100.0)
            mVitalityView.setPercent(data.vitality / 100.0)

            mMeasureDateView.text = data.dateAt
        }
    }

    /**
     * Because all handlers below share lastClickTimeMainActivity, a tap on one entry also blocks
     * taps on every other entry for the next second.
     */
    override fun addListener() {
        super.addListener()
        mMyFollowView.onClick {
            val currentMillis = System.currentTimeMillis()
            // The comparison is strict: a tap 1000 ms after the last accepted one is dropped, and
            // one at 1001 ms passes. The timestamp starts at 0, so the first tap always passes.
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                onMyFollowClick()
            }
        }

        mUserCenterView.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                onUserCenterClick()
            }
        }

        mCheckOthersView.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                onCheckOthersClick()
            }
        }

        // Each of the three tabs handles its own action through a method on the tab view, not on
        // this activity.
        mTiaoLiTabView.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                mTiaoLiTabView.onTiaoLiClick()
            }
        }

        mBuJiTabView.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                mBuJiTabView.onBuJiClick()
            }
        }

        mCaiFuTabView.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                mCaiFuTabView.onCaiFuClick()
            }
        }

        // The four indicators and the two gauge layouts all lead to the same
        // toHealthDataWhenHealthDataExists call.
        mMentalityView.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                toHealthDataWhenHealthDataExists()
            }
        }

        mBodyView.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                toHealthDataWhenHealthDataExists()
            }
        }

        mDaiXieView.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                toHealthDataWhenHealthDataExists()
            }
        }

        mPowerView.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                toHealthDataWhenHealthDataExists()
            }
        }

        mFluidBalanceLayout.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                toHealthDataWhenHealthDataExists()
            }
        }

        mVitalitLayout.onClick {
            val currentMillis = System.currentTimeMillis()
            if (currentMillis - lastClickTimeMainActivity > 1000) {
                lastClickTimeMainActivity = currentMillis
                toHealthDataWhenHealthDataExists()
            }
        }

    }

}
