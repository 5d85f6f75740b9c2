/*
 * A text row built in code with 8dp padding converted to pixels, for example 16px at density 2.
 * The index is zero-based, so index 0 shows "1. …".
 */
package com.pelvito.bbao.fan.customview

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import com.pelvito.bbao.data.FaceData

/**
 * 人脸比对结果的一行：名次、匹配到的人与相似度。
 */
class FaceMatchResultItemView(context: Context) : AppCompatTextView(context) {
    init {
        textSize = 16f
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setData(faceData: FaceData, index: Int) {
        text = "${index + 1}. ${faceData.nickname}  相似度 ${faceData.score}%"
    }
}
