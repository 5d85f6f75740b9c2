/*
 * Screen for adding a follow: the user enters a user name and mobile number, requests a
 * verification code, and submits all three to the server. It overrides hooks of
 * GT3SendCodeActivity for the layout, the countdown view and the listener setup. One shared
 * timestamp throttles all four click handlers, so any click within one second of the last accepted
 * click is dropped, even on a different button. A successful submit posts an AddFollowEvent and
 * closes the screen, while a failure shows an error alert.
 */
package com.pelvito.bbao.fan.follow

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.isNullOrEmpty
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.fan.GT3SendCodeActivity
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.events.AddFollowEvent
import com.pelvito.bbao.fan.rx.BaseConsumer

import fan.zhang.system.func.postEvent

import kotlinx.android.synthetic.main.activity_add_follow.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class AddFollowActivity : GT3SendCodeActivity() {
    override val layoutId: Int
        get() = R.layout.activity_add_follow

    override fun initView() {

    }

    /**
     * The get-code button is given to the base class as the view it uses for its countdown timer.
     */
    override fun getCountdownTimerView(): TextView {
        return mGetCodeAddFollowBtn
    }

    /**
     * Last accepted click time in milliseconds. It is shared by every click handler, so each
     * accepted click blocks all buttons for one second. It starts at 0 so the first click always
     * passes.
     */
    private var lastClickTimeAddFollowActivity = 0L

    override fun addListener() {
        mAddFollowBackView.onClick {
            onBackPressed()
        }

        mUserNameAddFollowEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The safe call together with == true turns null text into false, so both null and
                // empty text hide the clear icon.
                val visibility = if (editable?.isNotEmpty() == true) View.VISIBLE else View.GONE
                mUserNameAddFollowClearView.visibility = visibility
            }

            override fun beforeTextChanged(sequence: CharSequence?, position: Int, total: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, position: Int, before: Int, count: Int) {

            }
        })
        mUserNameAddFollowClearView.onClick {
            val nowTime = System.currentTimeMillis()
            // Worked case: if the last accepted click was at 5000 ms, a click at 5800 gives 800
            // and is ignored, while a click at 6001 gives 1001 and is accepted.
            if (nowTime - lastClickTimeAddFollowActivity > 1000) {
                lastClickTimeAddFollowActivity = nowTime
                mUserNameAddFollowEditText.setText("")
            }
        }

        mMobileAddFollowEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val visibility = if (editable?.isNotEmpty() == true) View.VISIBLE else View.GONE
                mMobileAddFollowClearView.visibility = visibility
            }

            override fun beforeTextChanged(sequence: CharSequence?, position: Int, total: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, position: Int, before: Int, count: Int) {

            }
        })
        mMobileAddFollowClearView.onClick {
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastClickTimeAddFollowActivity > 1000) {
                lastClickTimeAddFollowActivity = nowTime
                mMobileAddFollowEditText.setText("")
            }
        }

        mGetCodeAddFollowBtn.onClick {
            // The mobile number is trimmed, so input made only of spaces counts as empty and
            // triggers the toast below.
            val mobile = mMobileAddFollowEditText.text.toString().trim()
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastClickTimeAddFollowActivity > 1000) {
                lastClickTimeAddFollowActivity = nowTime
                if (mobile.isNullOrEmpty()) {
                    Toast.makeText(this@AddFollowActivity, "请输入您的手机号", Toast.LENGTH_SHORT).show()
                } else {
                    // Sends the code request for this number through the base class, with fixed
                    // arguments 3 and 1.
                    sendGT3Sms(3, 1, mobile)
                }
            }
        }

        mAddFollowCommitView.onClick {
            val userName = mUserNameAddFollowEditText.text.toString().trim()
            val mobile = mMobileAddFollowEditText.text.toString().trim()
            val code = mCodeAddFollowTitleText.text.toString().trim()

            val nowTime = System.currentTimeMillis()
            // Only a click that passes the throttle sends a request, which stops a quick double
            // tap from submitting twice.
            if (nowTime - lastClickTimeAddFollowActivity > 1000) {
                lastClickTimeAddFollowActivity = nowTime
                val localReq = newApiService().addFollow(mobile, userName, code)
                val activity = this@AddFollowActivity
                val consumer = object : BaseConsumer<ResponseData<Any>>() {
                    //请求成功时回调
                    override fun onSuccess(data: ResponseData<Any>, success: Boolean) {
                        Toast.makeText(activity, data.msg, Toast.LENGTH_SHORT).show()
                        // The event tells other subscribers that a follow was added, and then the
                        // screen is closed.
                        postEvent(AddFollowEvent())
                        //finish当前Activity
                        finish()
                    }

                    //请求失败时回调
                    override fun onError(code: Int, msg: String) {
                        // On failure the screen stays open so the user can correct the fields and
                        // submit again.
                        showErrorAlert(msg)
                    }
                }
                // 接下来，设置请求发起后的处理
                // 等待信息
                val loadingMessage = "正在添加关注"

                // The request, the result handlers and the loading text are handed to
                // customSubscribe together.
                localReq.customSubscribe(activity, consumer, loadingMessage)
            }
        }
    }
}
