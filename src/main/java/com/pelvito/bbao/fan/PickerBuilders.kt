package com.pelvito.bbao.fan

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.picker.OptionPicker
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.picker.showBirthdayPicker
import com.pelvito.bbao.fan.picker.showWeightRulerDialog

/**
 * 生日选择器，选中后以“年/月/日”交回。
 */
fun addBirthdayPicker(activity: Activity, onPicked: (String) -> Unit) {
    activity.showBirthdayPicker(onDatePickerListener = object : DatePicker.OnYearMonthDayPickListener {
        override fun onDatePicked(year: String?, month: String?, day: String?) {
            onPicked("$year/$month/$day")
        }
    })
}

/**
 * 身高选择器（100–220 厘米），选项放在 targetView 的 pickItems 中，选中后交回序号。
 */
fun addHeightPicker(activity: Activity, targetView: TableInputView, onConfirm: (Int) -> Unit) {
    val items = targetView.getPickItems()
    items.clear()
    items.addAll((100..220).map { it.toString() })
    val picker = OptionPicker(activity, items.toTypedArray())
    picker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener() {
        override fun onOptionPicked(index: Int, item: String?) = onConfirm(index)
    })
    picker.show()
}

/**
 * 体重刻度尺，从当前值（默认 60 公斤）开始，确认后交回公斤数。
 */
fun addWeightPicker(activity: Activity, targetView: TableInputView, onConfirm: (Double) -> Unit) {
    val current = targetView.getText().filter { it.isDigit() || it == '.' }.toFloatOrNull() ?: 60f
    activity.showWeightRulerDialog(current) { onConfirm(it.toDouble()) }
}

/**
 * 通用的单选框：tips 为标题；leftText 不为空时多一个按钮，点它交给 onLeft；关闭时调用 onDismiss。
 */
fun addCommonPicker(context: Activity, targetView: TableInputView, pickItems: List<String?>?, leftText: String?,
                    tips: String? = null, onConfirm: (Int) -> Unit,
                    onLeft: (DialogInterface, Int) -> Unit = { dialog, _ -> dialog.dismiss() },
                    onDismiss: () -> Unit) {
    val builder = AlertDialog.Builder(context)
        .setTitle(tips)
        .setItems(pickItems.orEmpty().map { it.orEmpty() }.toTypedArray()) { _, index -> onConfirm(index) }
        .setOnDismissListener { onDismiss() }
    if (!leftText.isNullOrEmpty()) builder.setNegativeButton(leftText) { dialog, which -> onLeft(dialog, which) }
    builder.show()
}
