/*
 * Handles a countries response by storing the list on the activity, building a name array and an
 * option picker over it, and routing each pick back to the country input view and the activity's
 * selected country. An error response only sets a failure hint on that input view.
 */
package com.pelvito.bbao.fan

import cn.qqtheme.framework.picker.OptionPicker
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.datas.CountryData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.zhangi

class RequestCountriesConsumer(private val activity: AddRecommendPeopleActivity) :
        BaseConsumer<ResponseData<List<CountryData>>>() {

    override fun onSuccess(responseData: ResponseData<List<CountryData>>, dataNotNull: Boolean) {
        // With no data, neither the picker nor the hint is set.
        if (dataNotNull) {
            responseData.data?.let { countries ->
                activity.mCountries = countries
                // The names array matches the country list index for index, so the index of a
                // picked name maps straight back to mCountries.
                activity.mCountryNames = arrayOfNulls(activity.mCountries.size)
                activity.mCountries.forEachIndexed { index, data ->
                    activity.mCountryNames!![index] = data.chineseName
                }
                activity.mPicker = OptionPicker(activity, activity.mCountryNames)
                activity.mPicker?.apply {
                    setTextSize(20)
                    setOnOptionPickListener(object : OptionPicker.OnOptionPickListener() {
                        override fun onOptionPicked(index: Int, item: String?) {
                            activity.findViewById<TableInputView>(R.id.mAddRecommendCountryValueView)
                                .setText(item.toString())
                            activity.mSelectedCountry = activity.mCountries[index]
                            zhangi(activity.mSelectedCountry)
                        }

                    })
                    setAnimationStyle(R.style.Animation_CustomPopup)
                }
                // This hint is set only after the picker exists.
                activity.findViewById<TableInputView>(R.id.mAddRecommendCountryValueView)
                    .setHint("请选择")
            }
        }
    }

    /**
     * Every error code and message leads to the same hint.
     */
    override fun onError(code: Int, msg: String) {
        activity.findViewById<TableInputView>(R.id.mAddRecommendCountryValueView)
            .setHint("获取失败")
    }
}
