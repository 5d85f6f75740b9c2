/*
 * Opens a weight ruler dialog for the weight field when isBgEmpty() on it returns false, starting
 * from the field's current value and writing the chosen value back.
 */
package com.pelvito.bbao.fan

import android.view.View
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.picker.showWeightRulerDialog
import com.pelvito.bbao.isNotEmpty

/**
 * 体重点击事件处理
 */
class WeightClickHandler(private val activity: WriteDetailInformationActivity) {

    fun onClick(v: View?) {
        if (!activity.findViewById<TableInputView>(R.id.mWeightValueView).isBgEmpty()) {
            val textStr = activity.findViewById<TableInputView>(R.id.mWeightValueView).text
            // The text is parsed as a Float, so a value such as 62.5 keeps its decimal; an empty
            // field starts the ruler at 50.
            val origin = if (textStr.isNotEmpty()) textStr.toFloat() else 50f
            activity.showWeightRulerDialog(origin) { weightValue ->
                activity.findViewById<TableInputView>(R.id.mWeightValueView).text = weightValue
            }
        }
    }

}
