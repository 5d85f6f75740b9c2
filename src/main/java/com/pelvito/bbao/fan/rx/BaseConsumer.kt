package com.pelvito.bbao.fan.rx

import com.pelvito.bbao.base.BaseApplication
import com.pelvito.bbao.fan.LoginActivity
import com.pelvito.bbao.fan.PageManager
import com.pelvito.bbao.fan.shared.updateBLEInfoData
import com.pelvito.bbao.fan.shared.updateHealthData
import com.pelvito.bbao.fan.shared.updateToken
import com.pelvito.bbao.newsdk.BlueWatch
import com.pelvito.bbao.postException
import com.pelvito.bbao.startActivity

/**
 * 授权失败时清除登录状态并跳转登录页面
 */
fun onAuthFailed() {
    val blueWatch = BlueWatch(BaseApplication.context)
    postException("授权失败，跳转登录页面")
    // Token and health data are overwritten with empty strings, while device info is set to null.
    updateToken("")
    updateHealthData("")
    /// clear saved device info
    updateBLEInfoData(null)
    /// disconnect device
    blueWatch.disconnectBleDevice()
    /// finish all activity
    PageManager.appManager.finishAllActivity()
    // The login page is started only after the existing activities are finished.
    BaseApplication.context.startActivity(LoginActivity::class.java)
}
