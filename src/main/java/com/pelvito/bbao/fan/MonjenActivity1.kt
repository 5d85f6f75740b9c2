/*
 * A pass-through screen that shows its layout only briefly.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.ble.BleDetectionActivity

/**
 * 手表检测的入口（检测方式 1）：刷脸之后进入手表检测页面。
 */
class MonjenActivity1 : BaseActivity() {
    override val layoutId: Int get() = com.pelvito.bbao.R.layout.activity_monjen1

    override fun initView() {
    }

    override fun initData() {
    }

    override fun addListener() {
    }

    override fun onResume() {
        super.onResume()
        // Runs in onResume, and finish right after keeps the launch to one per visit.
        startActivity(android.content.Intent(this, BleDetectionActivity::class.java))
        finish()
    }
}
