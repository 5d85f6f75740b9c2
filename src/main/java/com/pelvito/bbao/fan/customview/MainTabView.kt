/*
 * getName reads the current label, so changing the tab's text also changes its name.
 */
package com.pelvito.bbao.fan.customview

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 主页底部的标签，名称即它显示的文字。
 */
class MainTabView(context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet) {
    fun getName(): String = text.toString()
}
