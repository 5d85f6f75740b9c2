/*
 * setValue shows the raw Double as text, so 85.0 reads "85.0". setNAStatus sets the progress back
 * to 0 and shows N/A.
 */
package com.pelvito.bbao.fan.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.altetor.widget.ProgressView

/**
 * 主页的指标圆环：显示得分（0–100），没有数据时显示 N/A。
 */
class MainGaugeView(context: Context, attributeSet: AttributeSet) : ProgressView(context, attributeSet) {
    init {
        gravity = Gravity.CENTER
    }

    fun setNAStatus() {
        setProgress(0.0)
        text = "N/A"
    }

    fun setValue(value: Double) {
        setProgress(value)
        text = value.toString()
    }
}
