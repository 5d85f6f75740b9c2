/*
 * Handles the countries response for WriteDetailInformationActivity by storing the list, building
 * a parallel array of Chinese names and attaching a picker to the recommend country view.
 * Confirming a row maps the picked name back to a country. The left button sets the field to the
 * no-recommendation text, clears the phone code, locks the field and moves focus to the commit
 * view. On an error response, the hint shows a failure text and an alert appears.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.datas.CountryData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.picker.addCommonPicker
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.showErrorAlert

import kotlinx.android.synthetic.main.activity_write_detail_information.*

internal class WriteDetailCountriesConsumer(private val activity: WriteDetailInformationActivity) : BaseConsumer<ResponseData<List<CountryData>>>() {
    override fun onError(code: Int, msg: String) {
        activity.findViewById<TableInputView>(R.id.mRecommendCountryValueView).setHint("获取失败")
        activity.showErrorAlert(msg)
    }

    override fun onSuccess(responseData: ResponseData<List<CountryData>>, dataNotNull: Boolean) {
        // A response without data leaves the activity state and the hint unchanged.
        if (dataNotNull) {
            responseData.data?.let {
                activity.mCountries = it
                // Names keep the list's order, so picker index i matches country i; for example,
                // three countries give three slots, indexed 0 to 2.
                activity.mCountryNames = arrayOfNulls<String>(it.size)
                var i = 0
                for (country in it) {
                    activity.mCountryNames!![i] = country.chineseName
                    i++
                }

                activity.mPicker = with(activity) {
                    addCommonPicker(context = this, targetView = mRecommendCountryValueView , pickItems = mCountryNames?.asList(), leftText = "不推荐", onConfirm = {index->
                        val item = mCountryNames?.get(index)

                        for(country in mCountries) {
                            // Matching is by name and the loop does not stop at the first hit, so
                            // with duplicate names the last match wins, and no match leaves
                            // mSelectedCountry unchanged.
                            if (country.chineseName == item) {
                                mSelectedCountry = country
                            }
                        }

                        mRecommendCountryValueView.setText(item)
                    }, onDismiss = {
                        mRecommendCountryValueView.confirmPickSuccess()
                        mRecommendPhoneCodeValueView.requestFocus()
                    }, onLeft = { dialog, _ ->
                        dialog.dismiss()
                        mRecommendPhoneCodeValueView.setText("")
                        mRecommendCountryValueView.confirmPickSuccess()
                        mRecommendCountryValueView.setText("不推荐")
                        mRecommendCountryValueView.canChangeValue = false
                        mRecommendCountryValueView.setBgStatus(false)
                        mCommitView.setText("提交")
                        mCommitView.requestFocus()
                    })
                }

                activity.findViewById<TableInputView>(R.id.mRecommendCountryValueView).setHint("请选择")
            }
        }
    }

}
