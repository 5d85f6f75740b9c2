/*
 * Shows the fingertip-test instructions. The start view opens BleDetectionActivityTwo and finishes
 * this page, so going back from the test skips the instructions.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.R
import com.pelvito.bbao.fan.BaseActivity

/**
 * 指尖检测说明：手指按住手表的电极后开始检测。
 */
class Fingertipdetection_tip : BaseActivity() {
    override val layoutId: Int get() = R.layout.activity_fingertip_tip

    override fun initView() {
    }

    override fun initData() {
    }

    override fun addListener() {
        findViewById<android.view.View>(R.id.mFingertipStartView).setOnClickListener {
            startActivity(android.content.Intent(this, BleDetectionActivityTwo::class.java))
            finish()
        }
    }
}
