/*
 * Opens a date picker for the birthday field of WriteDetailInformationActivity, but only when
 * isBgEmpty() on that field returns false. The picker starts from the date already in the field
 * and writes the picked date back in the same year/month/day slash form, so a later click reopens
 * at that date.
 */
package com.pelvito.bbao.fan

import android.view.View
import cn.qqtheme.framework.picker.DatePicker
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.picker.showBirthdayPicker

/**
 * 生日点击事件处理
 */
class BirthdayClickHandler(private val activity: WriteDetailInformationActivity) {

    fun onClick(v: View?) {
        if (!activity.findViewById<TableInputView>(R.id.mBirthdayValueView).isBgEmpty()) {
            var defaultYear = 1970
            var defaultMonth = 1
            var defaultDay = 1

            // Text such as 1990/5/20 splits into three parts, which give 1990, 5 and 20; any other
            // number of parts leaves the 1970/1/1 defaults.
            val dateParts = activity.findViewById<TableInputView>(R.id.mBirthdayValueView).text.split("/")
            if (dateParts.size == 3) {
                // values parsed before a failing part are kept, the rest stay at their defaults
                try {
                    defaultYear = dateParts[0].toInt()
                    defaultMonth = dateParts[1].toInt()
                    defaultDay = dateParts[2].toInt()
                } catch (e: Exception) {
                }
            }
            val listener = object : DatePicker.OnYearMonthDayPickListener {
                override fun onDatePicked(year: String?, month: String?, day: String?) {
                    activity.findViewById<TableInputView>(R.id.mBirthdayValueView).text = "$year/$month/$day"
                }
            }
            activity.showBirthdayPicker(defaultYear, defaultMonth, defaultDay, listener)

        }
    }

}
