/*
 * Takes all its input from the launching intent: title, url and withHeaderToken. The header-token
 * flag is assigned on the web view before loadUrl is called. A missing withHeaderToken extra
 * counts as false.
 */
package com.pelvito.bbao.fan

import android.widget.TextView
import com.pelvito.bbao.R

/**
 * 网页页面：显示 extra "url"，标题为 extra "title"，"withHeaderToken" 决定是否在请求头带上令牌。
 */
class WebActivity : BaseActivity() {
    override val layoutId: Int get() = R.layout.activity_web

    override fun initView() {
        findViewById<TextView>(R.id.mWebTitleView).text = intent.getStringExtra("title")
    }

    override fun initData() {
        val webView = findViewById<MallWebView>(R.id.mWebView)
        webView.addHeaderToken = intent.getBooleanExtra("withHeaderToken", false)
        webView.loadUrl(intent.getStringExtra("url"))
    }

    override fun addListener() {
        findViewById<TextView>(R.id.mWebBackView).setOnClickListener { finish() }
    }
}
