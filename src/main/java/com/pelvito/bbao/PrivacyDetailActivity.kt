/*
 * Shows the privacy policy from its layout, with no setup of its own. The agree button opens
 * RegisterActivity and the disagree button LoginActivity, each through BaseActivity.startActivity
 * with the same true flag.
 */
package com.pelvito.bbao

import android.widget.TextView
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.RegisterActivity

/**
 * 隐私政策：同意后进入注册页面。
 */
class PrivacyDetailActivity : BaseActivity() {
    override val layoutId: Int get() = R.layout.activity_privacy_detail

    override fun initView() {
    }

    override fun initData() {
    }

    override fun addListener() {
        findViewById<TextView>(R.id.mPrivacyAgreeView).setOnClickListener {
            startActivity(RegisterActivity::class.java, true)
        }
        findViewById<TextView>(R.id.mPrivacyDisagreeView).setOnClickListener {
            startActivity(com.pelvito.bbao.fan.LoginActivity::class.java, true)
        }
    }
}
