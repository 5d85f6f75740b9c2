/*
 * Interprets each {code, msg, data} response delivered through RxJava. Code 200 calls
 * successOfExObj and then onSuccess, 401 runs the global onAuthFailed logout, and any other code
 * goes to onError with the server message. Subclasses override only the hooks they need, and every
 * hook does nothing by default.
 */
package com.pelvito.bbao.fan.rx

import com.pelvito.bbao.base.BaseApplication
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.LoginActivity
import com.pelvito.bbao.fan.PageManager
import com.pelvito.bbao.fan.shared.updateBLEInfoData
import com.pelvito.bbao.fan.shared.updateHealthData
import com.pelvito.bbao.fan.shared.updateToken
import com.pelvito.bbao.newsdk.BlueWatch
import com.pelvito.bbao.postException
import com.pelvito.bbao.startActivity
import io.reactivex.functions.Consumer

/**
 * 处理服务器的 {code, msg, data} 应答：成功码交给 onSuccess，授权失败码退出登录，其余交给 onError。
 */
abstract class BaseConsumer<T : ResponseData<*>> : Consumer<T> {
    companion object {
        const val SUCCESS_CODE = 200
        const val AUTH_FAILED_CODE = 401
    }

    override fun accept(t: T) {
        when (t.code) {
            SUCCESS_CODE -> {
                // The same response is passed as both arguments, and this hook always runs before
                // onSuccess.
                successOfExObj(t, t)
                // dataNotNull lets subclasses tell apart a success that carries no data, and the
                // default version ignores it and forwards to the one-argument onSuccess.
                onSuccess(t, t.data != null)
            }
            // On 401 no subclass hook runs, so onError is not called.
            AUTH_FAILED_CODE -> onAuthFailed()
            else -> onError(t.code, t.msg)
        }
    }

    open fun onSuccess(t: T, dataNotNull: Boolean) {
        onSuccess(t)
    }

    open fun onSuccess(t: T) {}

    open fun onError(code: Int, msg: String) {}

    open fun successOfExObj(t: T, originT: T?) {}
}

/**
 * 授权失败时清除登录状态并跳转登录页面
 */
fun onAuthFailed() {
    val blueWatch = BlueWatch(BaseApplication.context)
    postException("授权失败，跳转登录页面")
    // The token, health data and saved device info are cleared before the device is disconnected
    // and pages are closed.
    updateToken("")
    updateHealthData("")
    /// clear saved device info
    updateBLEInfoData(null)
    /// disconnect device
    blueWatch.disconnectBleDevice()
    /// finish all activity
    PageManager.appManager.finishAllActivity()
    // Launched only after all activities are finished, so the login page is left as the only page.
    BaseApplication.context.startActivity(LoginActivity::class.java)
}
