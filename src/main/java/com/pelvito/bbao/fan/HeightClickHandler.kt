/*
 * Opens a height ruler dialog for the height field when isBgEmpty() on it returns false, starting
 * from the field's current value and writing the chosen value back into the field.
 */
package com.pelvito.bbao.fan

import android.view.View
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.picker.showHeightRulerDialog
import com.pelvito.bbao.isNotEmpty

/**
 * 身高点击事件处理
 */
class HeightClickHandler(private val activity: WriteDetailInformationActivity) {

    fun onClick(v: View?) {
        if (!activity.findViewById<TableInputView>(R.id.mHeightValueView).isBgEmpty()) {
            val textStr = activity.findViewById<TableInputView>(R.id.mHeightValueView).text
            // An empty field makes the ruler start at 150.
            val origin = if (textStr.isNotEmpty()) textStr.toInt() else 150
            activity.showHeightRulerDialog(origin) { heightValue ->
                activity.findViewById<TableInputView>(R.id.mHeightValueView).text = heightValue
            }
        }
    }

}
