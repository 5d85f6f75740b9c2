/*
 * Drives a phone-number sign-up screen that also handles password reset, with the mode taken from
 * GlobalVarible.RUN_REGISTER_FUN when the view is set up. initData creates the API service and
 * starts loading the country list. That list fills a parallel array of names for an OptionPicker,
 * and picking a name sets mSelectedCountry, which both the send-code button and the submit form
 * require. Submitting checks the fields in a fixed order, then calls register or resetPwd with the
 * same four values. A successful registration opens a detail form with request code 100, and that
 * form's result decides whether a success animation plays before the main screen opens.
 */
package com.pelvito.bbao.fan

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import cn.qqtheme.framework.picker.OptionPicker
import com.pelvito.bbao.ApiService
import com.pelvito.bbao.R
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.datas.CountryData
import com.pelvito.bbao.fan.datas.RegisterData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.fan.shared.saveRegisterData
import com.pelvito.bbao.isEmpty
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.startActivity
import com.pelvito.bbao.startActivityForResult
import com.pelvito.bbao.startMainActivity
import com.pelvito.bbao.zhangi
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

class RegisterActivity : GT3SendCodeActivity() {

    /**
     * True for registration, false for password reset; it is read from GlobalVarible in initView
     * and chooses the SMS type, the labels and the API call.
     */
    private var mIsRegister: Boolean = true
    /**
     * Set while a country request is in flight, so repeated taps on the country field don't start
     * a second request; cleared in the request's completion callback.
     */
    private var mOnRequestCountries = false
    /**
     * Stays null until the country list loads; showCountryPicker treats null as a signal to
     * request the list again.
     */
    private var mPicker: OptionPicker? = null
    private var mSelectedCountry: CountryData? = null
    /**
     * Assigned only in the country success callback, before mPicker is created, so the picker
     * listener that indexes it never sees it uninitialized.
     */
    private lateinit var mCountries: List<CountryData>
    /**
     * Holds each entry's chineseName at the same index as in mCountries, so a picked index maps
     * straight back to its CountryData.
     */
    private var mCountryNames: Array<String?>? = null
    private lateinit var mApiService: ApiService

    /**
     * Gives the base class the send-code button as the view for its countdown.
     */
    override fun getCountdownTimerView(): TextView {
        return findViewById<Button>(R.id.mSendMsgView)
    }


    override val layoutId: Int
        get() = R.layout.activity_register

    /**
     * mApiService must be set before requestCountries runs, because that method uses the lateinit
     * field at once.
     */
    override fun initData() {
        super.initData()
        val apiUrl = BranolixSystem.getNowUrl()
        mApiService = newApiService(false, apiUrl)
        requestCountries()
        getUserinfo()
    }

    /**
     * Only the title and the submit button text differ between the two modes; the rest of the form
     * is shared.
     */
    override fun initView() {
        mIsRegister = GlobalVarible.RUN_REGISTER_FUN
        if (mIsRegister) {
            findViewById<TextView>(R.id.registerTitleView).text = "示例贵宾注册"
            findViewById<Button>(R.id.mRegisterView).text = "注册"
        } else if (!mIsRegister) {
            findViewById<TextView>(R.id.registerTitleView).text = "找回密码"
            findViewById<Button>(R.id.mRegisterView).text = "提交"
        }
    }

    override fun addListener() {
        findViewById<Button>(R.id.mRegisterView).onClick {
            onRegisterClick()
        }
        // Both checks must pass before an SMS is requested, because sendGT3Sms needs the selected
        // country's id and a mobile number.
        findViewById<Button>(R.id.mSendMsgView).onClick {
            if (mSelectedCountry == null) {
                toast("请选择您所在的地区")
                return@onClick
            }
            if (findViewById<EditText>(R.id.mMobileEditText).text.toString().isEmpty()) {
                toast("请输入您的手机号")
                return@onClick
            }
            // SMS type: 1 for registration, 2 for password reset
            sendGT3Sms(if (mIsRegister) 1 else 2, mSelectedCountry!!.id, findViewById<EditText>(R.id.mMobileEditText).text.toString())
        }
        findViewById<TableInputView>(R.id.mCountryValueView).onClick {
            showCountryPicker()
        }
    }

    /**
     * The checks stop at the first failure, and only that message is toasted. For example, with a
     * country and mobile filled but no code, the user sees the code prompt and the password fields
     * are not checked. postRegister runs only when all six checks pass.
     */
    private fun onRegisterClick() {
        var message = ""
        if (mSelectedCountry == null) {
            message = "请选择您所在的地区"
        } else if (findViewById<EditText>(R.id.mMobileEditText).text.isEmpty()) {
            message = "请输入手机号"
        } else if (findViewById<EditText>(R.id.mVerifyCodeEditText).text.isEmpty()) {
            message = "请输入动态验证码"
        } else if (findViewById<EditText>(R.id.mPwdEditText).text.isEmpty()) {
            message = "请输入密码"
        } else if (findViewById<EditText>(R.id.mConfirmPwdEditText).text.isEmpty()) {
            message = "请再次输入密码"
        } else if (findViewById<EditText>(R.id.mPwdEditText).text.toString() != findViewById<EditText>(R.id.mConfirmPwdEditText).text.toString()) {
            message = "两次输入的密码不一致"
        } else {
            postRegister()
            return
        }
        toast(message)
    }

    /**
     * The non-null assertions on mSelectedCountry rely on onRegisterClick having checked it first.
     */
    private fun postRegister() {
        if (mIsRegister) {
            mApiService.register(
                    mSelectedCountry!!.id,
                    findViewById<EditText>(R.id.mMobileEditText).text.toString(),
                    findViewById<EditText>(R.id.mPwdEditText).text.toString(),
                    smsCode = findViewById<EditText>(R.id.mVerifyCodeEditText).text.toString()
            ).customSubscribe(this, "注册中",
                    object : BaseConsumer<ResponseData<RegisterData>>() {
                        override fun onSuccess(responseData: ResponseData<RegisterData>, dataNotNull: Boolean) {
                            // With no data in the response nothing happens: nothing is saved and
                            // the detail form doesn't open.
                            if (dataNotNull) {
                                saveRegisterData(responseData.data)
                                // Request code 100 is the one onActivityResult handles.
                                startActivityForResult(WriteDetailInformationActivity::class.java, 100)
                            }
                        }

                        override fun onError(code: Int, msg: String) {
                            showErrorAlert(msg)
                        }
                    })
        } else {
            mApiService.resetPwd(
                    mSelectedCountry!!.id,
                    findViewById<EditText>(R.id.mMobileEditText).text.toString(),
                    findViewById<EditText>(R.id.mPwdEditText).text.toString(),
                    smsCode = findViewById<EditText>(R.id.mVerifyCodeEditText).text.toString()
            ).customSubscribe(this, "正在提交资料",
                    object : BaseConsumer<ResponseData<RegisterData>>() {
                        // Runs whether or not data came back: the server's message is shown, the
                        // login screen opens and this screen closes.
                        override fun onSuccess(responseData: ResponseData<RegisterData>, dataNotNull: Boolean) {
                            toast(responseData.msg)
                            startActivity(LoginActivity::class.java)
                            finish()
                        }

                        override fun onError(code: Int, msg: String) {
                            showErrorAlert(msg)
                        }
                    })
        }
    }

    private fun requestCountries() {
        if (mOnRequestCountries) return
        findViewById<TableInputView>(R.id.mCountryValueView).setHint("获取中")
        mOnRequestCountries = true
        mApiService.counties()
                .customSubscribe(this, "",
                        object : BaseConsumer<ResponseData<List<CountryData>>>() {
                            override fun onSuccess(responseData: ResponseData<List<CountryData>>, dataNotNull: Boolean) {
                                // If the response carries no data, the hint keeps its loading text
                                // and mPicker stays null, so the next tap on the country field
                                // requests the list again.
                                if (dataNotNull) {
                                    responseData.data?.also {
                                        mCountries = it
                                        mCountryNames = arrayOfNulls(mCountries.size)

                                        mCountries.forEachIndexed { i, countryData ->
                                            mCountryNames!![i] = countryData.chineseName
                                        }
                                        mPicker = OptionPicker(this@RegisterActivity, mCountryNames)
                                        mPicker?.also { picker ->
                                            val window = picker.window
                                            // The width is written into the picker window's layout
                                            // attributes, using the default display's size.
                                            val lp = window.attributes
                                            val outMetrics = Point()
                                            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                            wm.defaultDisplay.getSize(outMetrics)
                                            // picker spans the full screen width
                                            lp.width = outMetrics.x
                                            picker.setTextSize(20)
                                            picker.setCycleDisable(true)
                                            picker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener() {
                                                override fun onOptionPicked(index: Int, item: String?) {
                                                    findViewById<TableInputView>(R.id.mCountryValueView).setText(item.toString())
                                                    // index is a position in mCountryNames, which lines
                                                    // up with mCountries; picking the second name, for
                                                    // example, selects mCountries[1] and shows "+"
                                                    // followed by its code in the code view.
                                                    mSelectedCountry = mCountries[index]
                                                    mSelectedCountry?.let { selectedCountry ->
                                                        findViewById<TextView>(R.id.mCountryCodeView).text = "+" + selectedCountry.code
                                                    }
                                                    zhangi(mSelectedCountry)
                                                }
                                            })
                                            picker.setAnimationStyle(R.style.Animation_CustomPopup)
                                        }
                                        // The hint moves off the loading text only after the
                                        // picker is fully set up.
                                        findViewById<TableInputView>(R.id.mCountryValueView).setHint("请选择")
                                    }
                                }
                            }

                            override fun onError(code: Int, msg: String) {
                                findViewById<TableInputView>(R.id.mCountryValueView).setHint("获取失败")
                                showErrorAlert(msg)
                            }
                        },
                        // on a failure other than a missing network
                        {
                            findViewById<TableInputView>(R.id.mCountryValueView).setHint("获取失败")
                        },
                        // after the request ends, with or without error
                        {
                            mOnRequestCountries = false
                        })
    }

    /**
     * A tap before the list has loaded starts a new request instead of showing anything, and the
     * success callback doesn't open the picker, so the user must tap again once the list arrives.
     */
    private fun showCountryPicker() {
        if (mPicker == null) {
            requestCountries()
        } else {
            mPicker?.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK from the detail form hides the input area and fades and grows the success text
        // over two seconds; with OvershootInterpolator the values pass 1 before settling.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            findViewById<RelativeLayout>(R.id.mRegisterInputLayout).visibility = View.GONE
            findViewById<TextView>(R.id.mRegisterSuccessView).visibility = View.VISIBLE
            val alphaAnim = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.mRegisterSuccessView), "alpha", 0f, 1f)
            val animScaleX = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.mRegisterSuccessView), "scaleX", 0f, 1f)
            val animScaleY = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.mRegisterSuccessView), "scaleY", 0f, 1f)
            val animSet = AnimatorSet()
            animSet.playTogether(alphaAnim, animScaleX, animScaleY)
            animSet.setTarget(findViewById<TextView>(R.id.mRegisterSuccessView))
            animSet.duration = 2000
            animSet.interpolator = OvershootInterpolator()
            animSet.start()
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // The main screen opens only once the animation has finished.
                override fun onAnimationEnd(animator: Animator?) {
                    startMainActivity(true)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }else if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED){
            // When the detail form is cancelled, the animation is skipped and the main screen
            // opens at once; other result codes for request 100 leave this screen unchanged.
            startMainActivity(true)
        }
    }

}
