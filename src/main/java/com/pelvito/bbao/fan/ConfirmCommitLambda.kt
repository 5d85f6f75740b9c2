/*
 * Submits the profile form from WriteDetailInformationActivity. It derives the sex code from the
 * sex view, sends updateProfile on an IO thread and handles the results on the main thread. One
 * Ref holder is shared between ProgressConsumer, which gets it on subscribe, and
 * CommitErrorConsumer and CommitCompleteAction, which dismiss the dialog it holds. On success, the
 * activity's cached user info takes the submitted values and the screen finishes. The subscription
 * is registered with the activity.
 */
package com.pelvito.bbao.fan

import android.app.Activity
import android.app.ProgressDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.pelvito.bbao.ProgressConsumer
import com.pelvito.bbao.R
import com.pelvito.bbao.CustomSubscribeConsumer
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.updateUserinfo
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showErrorAlert

import kotlin.jvm.internal.Ref

internal class ConfirmCommitLambda(private val activity: WriteDetailInformationActivity,
                                   private val birthday: String, private val countryId: Int,
                                   private val height: Int, private val weight: Float, private val recommendPhoneNumber: String?)
    : () -> Unit {
    override fun invoke() {

        // Defaults to 2, and only the exact text "男" selects 1, so an empty or any other text
        // gives 2.
        var sex = 2
        when (activity.findViewById<TableInputView>(R.id.mSexValueView).text) {
            "男" -> {
                sex = 1
            }
        }


        // The selected country id is sent as it stands, so it is null when no country has been
        // picked.
        val observable = newApiService().updateProfile(birthday, countryId, height, sex, weight, activity.mSelectedCountry?.id, recommendPhoneNumber)

        // Starts empty and is handed to ProgressConsumer and to both terminal callbacks, so all
        // three share one dialog slot.
        val dialog = Ref.ObjectRef<ProgressDialog?>()

        observable
                .doOnSubscribe(ProgressConsumer("正在提交贵宾资料", activity, dialog))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        CustomSubscribeConsumer(object : BaseConsumer<ResponseData<Any>>() {
                            override fun onError(code: Int, msg: String) {
                                activity.showErrorAlert(msg)
                            }

                            override fun onSuccess(responseData: ResponseData<Any>, dataNotNull: Boolean) {
                                activity.mUserInfoData?.let {
                                    it.birthday = birthday
                                    it.countryId = countryId
                                    it.height = height
                                    it.weight = weight
                                    it.sex = sex
                                    it.introducerMobile = recommendPhoneNumber
                                    // Without a selected country, the introducer country falls
                                    // back to 0 and its name to null.
                                    it.introducerCountry = activity.mSelectedCountry?.id ?: 0
                                    it.introducerCountryName = activity.mSelectedCountry?.chineseName
                                    activity.mUserInfoData?.updateUserinfo()
                                }

                                // A result code is set only when the screen was not opened from
                                // the bind page, but the screen finishes in both cases.
                                if (!activity.mFromBindPage) {
                                    activity.setResult(Activity.RESULT_OK)
                                }
                                activity.finish()
                            }

                        })

                        , CommitErrorConsumer(dialog), CommitCompleteAction(dialog)).apply{
                    // The request is dropped along with the screen.
                    activity.addDisposable(this)
                }


    }
}
