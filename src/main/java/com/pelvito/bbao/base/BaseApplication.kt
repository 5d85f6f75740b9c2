package com.pelvito.bbao.base

import android.app.Application
import android.content.Context
import android.view.WindowManager
import com.baidu.idl.face.platform.FaceConfig
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.blankj.utilcode.util.Utils
import com.pelvito.bbao.fan.Screen
import com.pelvito.bbao.zebra.ZSystem
import com.tencent.bugly.crashreport.BuglyLog
import fan.zhang.utils.UtilSDK

class BaseApplication : Application() {
    companion object {
        lateinit var context: BaseApplication
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, because reading the lateinit context before onCreate throws.
        context = this
        Utils.init(this)
        // Picasso.get() otherwise takes its context from Picasso's own provider, which this build's
        // manifest does not merge.
        // Caught for the tests: each starts a new application in one process; the first Picasso stays.
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(com.squareup.picasso.Picasso.Builder(this).build())
        } catch (e: IllegalStateException) {
        }
        // 1024 * 30 = 30720 bytes of log cache.
        BuglyLog.setCache(1024 * 30)
        //fan.zhang.common 框架的必要初始化。
        UtilSDK.init(isDebug = false)
        // Screen sizes for the dialogs, and the 375-unit design width of the zebra layouts.
        Screen.initialize(this)
        ZSystem.init(this)
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(ZSystem.getDisplayMetrics())
        ZSystem.setDisplayRange(375)
        //百度人脸识别初始化脚本
        var faceConfig: FaceConfig = FaceSDKManager.getInstance().faceConfig
        faceConfig.notFaceValue = 0.9f
        // 遮挡范围 (0-1)
        faceConfig.occlusionValue = 0.1f
        // 最小检测人脸（在图片人脸能够被检测到最小值）
        faceConfig.minFaceSize = 200
        // 模糊度范围 (0-1)
        faceConfig.blurnessValue = 0.1f
        // 人脸姿态角（pitch，roll，yaw）,范围值（角度）
        // 人脸上下转动角度偏移量
        faceConfig.headPitchValue = 10
        // 人脸平行转动角度偏移量
        faceConfig.headRollValue = 10
        // 人脸垂直转动角度偏移量
        faceConfig.headYawValue = 10
        // Eye is the only liveness action in the list.
        val list: MutableList<LivenessTypeEnum> = ArrayList()
        list.add(LivenessTypeEnum.Eye)
        faceConfig.livenessTypeList = list // 活体动作方式选择
        with(FaceSDKManager.getInstance()) {
            initialize(this@BaseApplication, "branolix-face-android",
                "idl-license.face-android")
            // The config is applied after initialize().
            setFaceConfig(faceConfig)
        }
    }
}
