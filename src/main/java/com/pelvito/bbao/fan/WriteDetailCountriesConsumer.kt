package com.pelvito.bbao.fan

import cn.qqtheme.framework.picker.OptionPicker

import android.app.Activity

import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.datas.CountryData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.zhangi

internal class WriteDetailCountriesConsumer(private val activity: WriteDetailInformationActivity) : BaseConsumer<ResponseData<List<CountryData>>>() {
    /**
     * Marks the field as failed before the alert, so the hint stays correct after the alert is
     * closed.
     */
    override fun onError(code: Int, msg: String) {
        activity.findViewById<TableInputView>(R.id.mRecommendCountryValueView).setHint("获取失败")
        activity.showErrorAlert(msg)
    }

    override fun onSuccess(responseData: ResponseData<List<CountryData>>, dataNotNull: Boolean) {
        // Without data nothing changes, and the previous picker and hint stay. An empty list still
        // builds a picker, but it has no options.
        if (dataNotNull) {
            responseData.data?.let {
                activity.mCountries = it
                // The names array runs parallel to mCountries, so a picked index maps back to its
                // country. For example, index 2 shows mCountries[2].chineseName.
                activity.mCountryNames = arrayOfNulls<String>(it.size)
                var i = 0
                for (country in it) {
                    activity.mCountryNames!![i] = country.chineseName
                    i++
                }

                activity.mPicker = OptionPicker(activity as Activity?, activity.mCountryNames).apply{
                    setTextSize(20)
                    setOnOptionPickListener(object : OptionPicker.OnOptionPickListener() {
                        override fun onOptionPicked(index: Int, item: String?) {
                            activity.findViewById<TableInputView>(R.id.mRecommendCountryValueView).text = item.toString()
                            // This relies on the names array keeping the same order as mCountries.
                            activity.mSelectedCountry = activity.mCountries[index]
                            zhangi(activity.mSelectedCountry)
                        }
                    })
                    setAnimationStyle(R.style.Animation_CustomPopup)
                }

                // The hint changes only once the picker exists.
                activity.findViewById<TableInputView>(R.id.mRecommendCountryValueView).setHint("请选择")
            }
        }
    }

}
