/*
 * Login screen: the login button sends the typed user name and password to newLogin on an API
 * service built for BranolixSystem.getNowUrl(). On success it saves the returned RegisterData and
 * opens the main screen. The register and forgot-password buttons set the shared
 * GlobalVarible.RUN_REGISTER_FUN flag to true or false and open their screens. Back closes every
 * activity through PageManager.
 */
package com.pelvito.bbao.fan

import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast

import com.pelvito.bbao.R
import com.pelvito.bbao.PrivacyDetailActivity
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.startMainActivity
import com.pelvito.bbao.startActivity
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.fan.datas.RegisterData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.saveRegisterData

import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.sdk25.coroutines.onClick

// 登录页面
class LoginActivity : BaseActivity() {
    override val layoutId: Int get() {
        return R.layout.activity_login
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun addListener() {
        mLoginView.onClick {
            login()
            return@onClick
        }
        // Register opens PrivacyDetailActivity and sets the flag to true after the launch call.
        mRegisterBtn.onClick {
            this@LoginActivity.startActivity(PrivacyDetailActivity::class.java, true)
            GlobalVarible.RUN_REGISTER_FUN = true
        }
        // Forgot-password sets the flag to false before opening RegisterActivity.
        mForgetPwdBtn.onClick {
            GlobalVarible.RUN_REGISTER_FUN = false
            this@LoginActivity.startActivity(RegisterActivity::class.java, true)
        }
    }

    private fun login() {
        val mUserNameEditText = findViewById<EditText>(R.id.mUserNameEditText)
        val userName = mUserNameEditText.text.toString()
        val mPwdEditText = findViewById<EditText>(R.id.mPwdEditText)
        val pwd = mPwdEditText.text.toString()
        // TextUtils.isEmpty checks length only, so a password of " " passes and is sent.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            newApiService(false, BranolixSystem.getNowUrl())
                .newLogin(userName, pwd)
                .customSubscribe(this, "登录中", object :BaseConsumer<ResponseData<RegisterData>>(){
                    override fun onSuccess(response: ResponseData<RegisterData>, isSuccess: Boolean) {
                        // When isSuccess is false, nothing happens here: no toast and no
                        // navigation.
                        if (isSuccess) {
                            // Stores the login data before the main screen starts.
                            saveRegisterData(response.data)
                            val toast = Toast.makeText(this@LoginActivity, response.msg, Toast.LENGTH_SHORT)
                            toast.show()
                            this@LoginActivity.startMainActivity(true)
                        }
                    }
                    override fun onError(code: Int, msg: String) {
                        showErrorAlert(this@LoginActivity, msg)
                    }
                })
        } else {
            val toast = Toast.makeText(this@LoginActivity, "用户名和密码不能为空", Toast.LENGTH_SHORT)
            toast.show()

        }
    }


    /**
     * Skips the default back handling and closes all activities instead.
     */
    override fun onBackPressed() {
        PageManager.appManager.finishAllActivity()
    }
}
