/*
 * Static help screen; its start button opens MonjenActivity and closes this page.
 */
package com.pelvito.bbao.fan

import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.startActivity

/**
 * 手表连接说明。
 */
class BleConnectionDescActivity : BaseActivity() {
    override val layoutId: Int get() = R.layout.activity_ble_connection_desc

    override fun initView() {
    }

    override fun initData() {
    }

    override fun addListener() {
        findViewById<TextView>(R.id.mBleDescBackView).setOnClickListener { finish() }
        findViewById<TextView>(R.id.mBleDescStartView).setOnClickListener {
            // Finishing right after the launch drops this page from the back stack, so Back from
            // the next screen skips it.
            startActivity(MonjenActivity::class.java)
            finish()
        }
    }
}
