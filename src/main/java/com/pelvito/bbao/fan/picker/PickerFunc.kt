/*
 * Builds wheel-style pickers from an Activity: a birthday date picker, option pickers, and ruler
 * dialogs for height and weight. Each function creates a fresh picker, configures it, and passes
 * the library's pick callback on to the caller's listener or lambda. Every function except
 * addCommonPicker shows its picker at once, while addCommonPicker returns the configured picker
 * for the caller to show. useCustomAnim applies the shared popup animation style to any
 * WheelPicker.
 */
package com.pelvito.bbao.fan.picker

import android.app.Activity
import android.content.DialogInterface
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.picker.OptionPicker
import cn.qqtheme.framework.picker.WheelPicker
import cn.qqtheme.framework.util.ConvertUtils
import com.pelvito.bbao.R
import com.pelvito.bbao.com.pelvito.bbao.fan.dialog.RulerDialog
import com.pelvito.bbao.fan.customview.TableInputView
import java.util.Calendar

/**
 * 获取生日选择器
 * @param year 默认为1970，此时选中40年前的今天
 * @param month 默认为1
 * @param day 默认为1
 */
fun Activity.showBirthdayPicker(year:Int = 1970, month:Int = 1, day:Int = 1,
                                onDatePickerListener: DatePicker.OnYearMonthDayPickListener) {
    val picker = DatePicker(this)
    picker.setUseWeight(true)
    picker.setCycleDisable(true)
    picker.useCustomAnim()
    picker.setTopPadding(ConvertUtils.toPx(this, 10f))
    val calendar = Calendar.getInstance()
    val nYear = calendar[Calendar.YEAR]
    // Calendar.MONTH is zero-based, so 1 is added to match the picker's 1 to 12 month values.
    val nMonth = calendar[Calendar.MONTH] + 1
    val nDay = calendar[Calendar.DATE]
    // The selectable range runs from 100 years ago up to 15 years ago, on today's month and day,
    // so a user must be at least 15 years old.
    picker.setRangeEnd(nYear-15, nMonth, nDay)
    picker.setRangeStart(nYear-100, nMonth, nDay)
    // 显示默认值，年-40最接近40年前的那一天
    if(year == 1970) {
        picker.setSelectedItem(nYear - 40, nMonth, nDay)
    } else {
        picker.setSelectedItem(year, month, day)
    }
    picker.setResetWhileWheel(false)
    // The year, month and day arrive as strings and are passed on unchanged.
    picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
        override fun onDatePicked(year: String?, month: String?, day: String?) {
            onDatePickerListener.onDatePicked(year, month, day)
        }
    })
    picker.show()
}

/**
 * 简单的OptionPicker
 */
fun Activity.showOptionPicker(values:Array<String?>?, listener: OptionPicker.OnOptionPickListener) {
    val optionPicker = OptionPicker(this, values)
    optionPicker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener() {
        override fun onOptionPicked(index: Int, item: String?) {
            listener.onOptionPicked(index, item)
        }
    })
    optionPicker.setAnimationStyle(R.style.Animation_CustomPopup)
    optionPicker.show()
}

/**
 * 通用的OptionPicker：打开在 targetView 当前的值上，title 显示在选项之上，leftText 为左键（onLeft 处理它），
 * onConfirm 收到选中的下标，onDismiss 在picker关闭时调用。返回建好的picker，由调用方显示。
 */
fun addCommonPicker(context: Activity, targetView: TableInputView, pickItems: List<String?>?, leftText: String? = null,
                    title: String? = null, onConfirm: (index: Int) -> Unit,
                    onLeft: ((dialog: DialogInterface, which: Int) -> Unit)? = null, onDismiss: () -> Unit = {}): OptionPicker {
    val picker = OptionPicker(context, pickItems?.toTypedArray())
    // The wheel opens on the entry whose text matches what the target view currently shows.
    picker.setSelectedItem(targetView.getText())
    picker.setTitleText(title)
    picker.setCancelText(leftText)
    // A cancel listener is installed only when onLeft is given, so the left button keeps the
    // library's default behaviour otherwise.
    onLeft?.let { picker.setOnCancelListener(DialogInterface.OnClickListener(it)) }
    picker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener() {
        override fun onOptionPicked(index: Int, item: String?) {
            onConfirm(index)
        }
    })
    // onDismiss is registered apart from onConfirm and onLeft, so it fires when the picker closes,
    // whichever button closed it.
    picker.setOnDismissListener { onDismiss() }
    picker.useCustomAnim()
    return picker
}

/**
 * 显示身高picker
 */
fun Activity.showHeightRulerDialog(currentValue:Int, onConfirm:(heightValue:String)->Unit) {
    // A new RulerDialog is built on every call, and the chosen height comes back to onConfirm as a
    // String, not a number.
    val rulerDialog = RulerDialog(this)
    rulerDialog.showHeightRuler(currentValue, onConfirm)
}


/**
 * 显示体重picker
 */
fun Activity.showWeightRulerDialog(currentValue:Float, onConfirm:(weightValue:String)->Unit) {
    val rulerDialog = RulerDialog(this)
    rulerDialog.showWeightRuler(currentValue, onConfirm)
}

/**
 * Applies the same popup animation that showOptionPicker sets directly.
 */
fun WheelPicker.useCustomAnim() {
    setAnimationStyle(R.style.Animation_CustomPopup)
}
