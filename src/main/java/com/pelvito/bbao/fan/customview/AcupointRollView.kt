/*
 * A vertical list rebuilt completely on each setData. All old rows are removed, then one 16sp
 * TextView is added per entry, so an empty list leaves it blank.
 */
package com.pelvito.bbao.fan.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.pelvito.bbao.ble.AcupointData

/**
 * 穴位滚动列表：每个穴位一行“点位  经络  穴位”。
 */
class AcupointRollView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    init {
        orientation = VERTICAL
    }

    fun setData(list: List<AcupointData>) {
        removeAllViews()
        list.forEach {
            addView(TextView(context).apply {
                textSize = 16f
                text = "${it.dianwei}  ${it.jingluo}  ${it.xuewei}"
            })
        }
    }
}
