/*
 * Shows the signed-in user's profile and lets the user change height and weight, save them, switch
 * the main page style, or log out. requestUserInfo fetches the profile, fills the labels, seeds
 * mCurrentHeight and mCurrentWeight and reveals the change, save and logout views. The ruler
 * dialogs overwrite those two fields and their labels, and save sends them through updateBmi. The
 * page switch stores the opposite page type, starts the main activity and finishes all tracked
 * activities, while failed profile requests end in onAuthFailed after their third error.
 */
package com.pelvito.bbao.fan

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.github.underscore.U
import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showCustomAlert
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.startMainActivity
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.UserInfoEntity
import com.pelvito.bbao.consts.Constants
import com.pelvito.bbao.consts.MainPageType
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.rx.onAuthFailed
import com.pelvito.bbao.fan.shared.SharedPrefs
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.fan.picker.showHeightRulerDialog
import com.pelvito.bbao.fan.picker.showWeightRulerDialog
import fan.zhang.utils.logI
import kotlinx.android.synthetic.main.activity_user_center.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class UserCenterActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_user_center

    /**
     * Delegated to SharedPrefs under a fixed key, with MainPageType.NEW's name as the default; it
     * is only written by the page switch in addListener.
     */
    private var mLastPageType: String by SharedPrefs("latestMainPageType", MainPageType.NEW.name)

    override fun initData() {
        requestUserInfo()
    }

    /**
     * Counts errorFun calls across retries and is never reset. Worked example: fail, fail gives
     * two retries; the third failure shows the alert and stops retrying.
     */
    private var requestUserInfoErrorNumber = 0
    /**
     * Both values are zero until the profile loads; save sends whatever they hold then, changed or
     * not.
     */
    private var mCurrentHeight = 0
    private var mCurrentWeight = 0F

    private fun requestUserInfo() {
        newApiService().getUserInfo().customSubscribe(this, "正在获取个人信息",
                object : BaseConsumer<ResponseData<UserInfoEntity>>() {
                    override fun onError(code: Int, msg: String) {
                        showErrorAlert(msg)
                    }

                    override fun onSuccess(responseData: ResponseData<UserInfoEntity>, dataNotNull: Boolean) {
                        if (responseData.data != null) {
                            responseData.data?.let {
                                findViewById<TextView>(R.id.mUserCenterLogoutView).visibility = View.VISIBLE
                                // The mobile number is read from locally stored user info, not
                                // from the response.
                                findViewById<TextView>(R.id.mMobileValueTextView).text = getUserinfo()?.mobile

                                // The height is converted to a whole number here, and the ruler
                                // dialog result is converted the same way.
                                mCurrentHeight = it.height.toInt()
                                mCurrentWeight = it.weight.toFloat()

                                findViewById<TextView>(R.id.mSexValueTextView).text = if (it.sex == 1) "男" else "女"
                                findViewById<TextView>(R.id.mBirthdayValueTextView).text = it.birthday
                                findViewById<TextView>(R.id.mHeightValueTextView).text = it.height + "厘米"
                                findViewById<TextView>(R.id.mWeightValueTextView).text = it.weight + "公斤"
                                findViewById<TextView>(R.id.mUserCenterHeightChangeView).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.mUserCenterWeightChangeView).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.mUserCenterSaveView).visibility = View.VISIBLE

                                // Leaves onSuccess, so the missing-info alert below only runs when
                                // data was null.
                                return
                            }
                        }
                        // A successful response with null data is handled like lost
                        // authentication: confirming the alert calls onAuthFailed.
                        showErrorAlert("用户信息遗失，请联系示例健康公众号客服人员，并重新登入") {
                            onAuthFailed()
                        }
                    }
                }, errorFun = {
            // retry on failures other than a missing network, until the third one
            requestUserInfoErrorNumber++
            if (requestUserInfoErrorNumber == 3) {
                showErrorAlert("网络连线异常，请确认网络状态是否稳定，并重新登入") {
                    onAuthFailed()
                }
            } else {
                requestUserInfo()
            }
        })
    }

    override fun initView() {
        // The label names the style the user is not on: with OLD it reads 切换新版, otherwise 切换经典版.
        findViewById<TextView>(R.id.mUserCenterCheckMainPage).text =
                "切换" + if (Constants.mainPageType == MainPageType.OLD) "新版" else "经典版"
    }

    override fun isTransStatusBarTheme(): Boolean {
        return true
    }

    override fun addListener() {

        // the page switch runs at most once
        val userCenterCheckMainPage = U.once<Unit> {
            // Flips relative to Constants.mainPageType, not to the stored mLastPageType.
            mLastPageType = if (Constants.mainPageType == MainPageType.OLD) MainPageType.NEW.name
            else MainPageType.OLD.name
            startMainActivity()
            // Runs after startMainActivity, so the main activity is started before the tracked
            // activities are finished.
            PageManager.appManager.finishAllActivity()
        }
        mUserCenterCheckMainPage.onClick {
            userCenterCheckMainPage.get()
        }

        mUserCenterBackView.onClick {
            finish()
        }
        mUserCenterSaveView.onClick {
            // Posts the held height and weight; nothing checks that they were loaded or edited
            // first.
            newApiService().updateBmi(mCurrentHeight, mCurrentWeight)
                    .customSubscribe(this@UserCenterActivity, "正在保存", object : BaseConsumer<ResponseData<Any>>() {
                        override fun onError(code: Int, msg: String) {
                            showErrorAlert(msg)
                        }

                        override fun onSuccess(responseData: ResponseData<Any>, dataNotNull: Boolean) {
                            // Hides the edit and save controls after success; only a successful
                            // profile load in this activity makes them visible again.
                            findViewById<TextView>(R.id.mUserCenterHeightChangeView).visibility = View.GONE
                            findViewById<TextView>(R.id.mUserCenterWeightChangeView).visibility = View.GONE
                            findViewById<TextView>(R.id.mUserCenterSaveView).visibility = View.GONE
                            Toast.makeText(this@UserCenterActivity, responseData.msg, Toast.LENGTH_SHORT).show()
                        }
                    })
        }
        mUserCenterHeightChangeView.onClick {
            showHeightRulerDialog(mCurrentHeight) {
                // The dialog result is converted to an Int, and the label is built from that
                // converted value.
                mCurrentHeight = it.toInt()
                findViewById<TextView>(R.id.mHeightValueTextView).text = "$mCurrentHeight" + "厘米"
                logI("mCurrentHeight=$mCurrentHeight")
            }
        }
        mUserCenterWeightChangeView.onClick {
            showWeightRulerDialog(mCurrentWeight) { data ->
                mCurrentWeight = data.toFloat()
                // Built from the Float value, so 70 shows as 70.0公斤 and 65.5 as 65.5公斤.
                findViewById<TextView>(R.id.mWeightValueTextView).text = "$mCurrentWeight" + "公斤"
                logI("mCurrentWeiht=$mCurrentWeight")
            }
        }
        mUserCenterLogoutView.onClick {
            // Confirming logs out through the same onAuthFailed path used for failed
            // authentication; the empty second lambda means cancelling only closes the dialog.
            showCustomAlert("确定要退出登录吗", positiveClick = {
                onAuthFailed()
            }) {
                /**
                 * do nothing
                 */
            }
        }

    }
}
