/*
 * Shows an option picker with the two sex options when isBgEmpty() on the sex field returns false,
 * and puts the picked item's text into that field.
 */
package com.pelvito.bbao.fan

import android.view.View
import cn.qqtheme.framework.picker.OptionPicker
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.picker.showOptionPicker

/**
 * 性别点击事件处理
 */
class SexClickHandler(private val activity: WriteDetailInformationActivity) {

    fun onClick(v: View?) {
        if (!activity.findViewById<TableInputView>(R.id.mSexValueView).isBgEmpty()) {
            // The field's current text is never read here, unlike in the date and ruler handlers,
            // so it is not handed to the picker.
            val mData = arrayOf<String?>("男", "女")
            val listener = object : OptionPicker.OnOptionPickListener() {
                override fun onOptionPicked(position: Int, item: String?) {
                    activity.findViewById<TableInputView>(R.id.mSexValueView).text = "$item"
                }
            }
            activity.showOptionPicker(mData, listener)
        }
    }

}
