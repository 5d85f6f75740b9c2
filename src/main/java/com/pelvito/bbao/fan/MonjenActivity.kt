/*
 * Choice screen that starts one of three check modes and turns the face image it receives into a
 * server upload. The buttons depend on the bound-device check and a shared isClickable flag, so
 * only one screen is launched per visit. onResume re-enables everything and builds a one-shot
 * routine that registers for EventBus and routes by ModeData.mode and the stored BLE info. A
 * FaceInitEvent then delivers a Base64 image, which is shrunk and sent to matchFace or
 * registerFace. The isSend flag keeps a second upload from starting until the first request's
 * callbacks clear it.
 */
package com.pelvito.bbao.fan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import com.baidu.idl.face.platform.ui.FaceInitEvent
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.pelvito.bbao.BuildConfig
import com.pelvito.bbao.R
import com.pelvito.bbao.ble.BleDeviceListActivity
import com.pelvito.bbao.ble.Fingertipdetection_tip
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.data.FaceData
import com.pelvito.bbao.data.FaceDataCache
import com.pelvito.bbao.data.ModeData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getBLEInfoData
import com.pelvito.bbao.fan.shared.getServerMainBindBLEMac
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.showProgressDialog
import com.pelvito.bbao.startFaceComparisonActivity
import com.pelvito.bbao.startLivenessActivity
import com.pelvito.bbao.toBase64Str
import com.github.underscore.Supplier
import com.github.underscore.U
import fan.zhang.system.func.startActivity
import fan.zhang.utils.ReportLevel
import fan.zhang.utils.logd
import fan.zhang.utils.reportLog
import kotlinx.android.synthetic.main.activity_choose_abc.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

class MonjenActivity : BaseActivity() {
    override fun initData() {
        reportDate = null
    }
    var failedRequests = 0
    /**
     * Goes false once a screen has been launched from here, so repeated taps cannot open it twice;
     * only onResume sets it back to true.
     */
    private var isClickable=true
    var mEnableSearchBleWhenMACConnectionFailed = true
    override val layoutId: Int get() {
        return R.layout.activity_choose_abc
    }

    override fun initView() {
        // In low builds the blue path is hidden; its click listener is still attached.
        if(BuildConfig.low) {
            bluebuttom.visibility = View.GONE
        }
        greenbuttom.isClickable = true
        yellowbuttom.isClickable = true
        bluebuttom.isClickable = true

    }

    override fun addListener() {
        greenbuttom.onClick {
            startBleActivityBeforeCheck {
                // 打開 Activity
                if (isClickable) {
                    // runBlocking holds the main thread until the ModeTwoClick call returns, and
                    // it runs right after MonjenActivity1 is launched.
                    startActivity<MonjenActivity1>()
                    // Mode 2: the face is checked through the liveness screen (the mode decision).
                    runBlocking { ModeTwoClick(this@MonjenActivity)(greenbuttom) }
                }
            }
        }

        yellowbuttom.onClick { ModeOneClick(this@MonjenActivity)(it) }  //用手機偵側

        bluebuttom.onClick {
            // The other two buttons stay disabled until onResume turns them back on, even when the
            // tap below is ignored.
            greenbuttom.isClickable= false
            yellowbuttom.isClickable= false
            //避免重複點擊
            // 因子或是頁面轉場時間過長所以需要檢查是否間隔時間短於1秒
            val currentTime = System.currentTimeMillis()
            // With lastClickTimeMonjenActivity starting at 0, the first tap always passes; taps at
            // 5000 ms and then 5600 ms differ by 600, so the second is ignored.
            if (currentTime - lastClickTimeMonjenActivity > 1000) {
                lastClickTimeMonjenActivity = currentTime
                startActivity<Fingertipdetection_tip>()

            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen resets the guard, so the if below always re-enables all three
        // buttons.
        isClickable = true
        if(isClickable) {
            greenbuttom.isClickable = true
            yellowbuttom.isClickable = true
            bluebuttom.isClickable = true
        }
        else {
            greenbuttom.isClickable = false
            yellowbuttom.isClickable = false
            bluebuttom.isClickable = false
        }
        // U.once wraps the block so it runs only on the first get() of this supplier; each
        // onResume replaces it with a new wrapper that can run once again.
        once = U.once {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }

            // The !! throws if no BLE info has been stored, so that data must exist before the
            // routine runs.
            if (getBLEInfoData()!!.checkable) {
                when (ModeData.mode) {
                    1 -> {
                        // Mode 1 with fi set goes to face comparison and closes this screen;
                        // without fi it opens liveness and keeps this screen open to receive the
                        // FaceInitEvent.
                        if (getBLEInfoData()!!.fi) {
                            if(isClickable) {
                                isClickable = false
                                startFaceComparisonActivity()
                                finish()
                                return@once Unit
                            }
                        } else {
                            if(isClickable) {
                                isClickable = false
                                startLivenessActivity()
                                return@once Unit
                            }
                        }
                    }
                    2 -> {
                      if(isClickable) {
                          isClickable = false
                          startLivenessActivity()
                          return@once Unit
                      }
                    }
                    else -> {
                    return@once showErrorAlert("未接收信息，请重新操作")
                    }
                }
                // Reached only when the guard was already cleared and no branch returned, so the
                // buttons are locked.
                greenbuttom.isClickable= false
                yellowbuttom.isClickable= false
                bluebuttom.isClickable= false
            } else {
                // When the BLE info is not checkable, no face step is taken at all and this screen
                // is replaced.
                startActivity<HealthDataV2Activity>()
                finish()
            }
            Unit
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call inside the once block.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Assigned only in onResume; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var once: Supplier<Any>

    //避免重複點擊
    var lastClickTimeMonjenActivity: Long = 0

    /**
     * Without a bound MAC, the first call opens the device list and clears the guard, and a later
     * call only disables the buttons; with a MAC the callback runs at once.
     */
    fun startBleActivityBeforeCheck(onBleBindSuccess: () -> Unit) {
        reportLog(ReportLevel.Info, "startBleActivityBeforeCheck")
        val reconnectDevices = {
            connectBindedDevices(listOfNotNull(getServerMainBindBLEMac()), onBleBindSuccess)
        }

        // 無綁定裝置時開啟裝置列表
        if (getServerMainBindBLEMac() == null) {
            if(isClickable) {
                startActivity<BleDeviceListActivity>()
                isClickable=false
            }
            else {
                greenbuttom.isClickable= false
                yellowbuttom.isClickable= false
                bluebuttom.isClickable= false
            }
            return
        }
        onBleBindSuccess()
    }

    /**
     * Asks for the location permission group and forwards the result to exactly one of the two
     * lambdas.
     */
    fun checkBlePermission(onGranted: () -> Unit, onDenied: () -> Unit) {
        PermissionUtils.permission(PermissionConstants.LOCATION)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        onGranted.invoke()
                    }

                    override fun onDenied() {
                        onDenied.invoke()
                    }
                }).request()
    }

    fun connectBindedDevices(macList: List<String>, onBleBindSuccess: () -> Unit) {
        // The action object is passed as the granted callback and the empty object as the denied
        // one.
        checkBlePermission(ConnectBindedDevicesAction(this, macList, onBleBindSuccess), ConnectBindedDevicesEmpty)
    }

    // 依序嘗試連接清單中的裝置，全部失敗時呼叫 onBleBindFail
    fun connectEachBleDevice(index: Int, exBleDeviceList: List<String>, onBleBindSuccess: () -> Unit, onBleBindFail: () -> Unit) {
        // Recursion moves on only when onBleBindSuccess throws; with two entries that both throw,
        // index reaches 2 and onBleBindFail runs, and an empty list fails at once.
        if (index < exBleDeviceList.size) {
            logd("正在连接备用手表：" + exBleDeviceList[index], true)
            try {
                onBleBindSuccess()
            } catch (e: Exception) {
                connectEachBleDevice(index + 1, exBleDeviceList, onBleBindSuccess, onBleBindFail)
            }
            return
        }
        onBleBindFail()
    }

    fun scanBleDevices(targetList: List<String>, onFinish: (List<String>) -> Unit) {
        // Neither the back key nor an outside touch can dismiss this dialog.
        val dialog = showProgressDialog("正在重新搜索百瑞奇")
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEventBus(event: FaceInitEvent) {
        // Clearing sticky events stops the same face image from being redelivered when a
        // subscriber registers later.
        EventBus.clearCaches()
        EventBus.getDefault().removeStickyEvent(event)
        EventBus.getDefault().removeAllStickyEvents()
        val imgStr = event.faceImgData
        val decoded = Base64.decode(imgStr, Base64.DEFAULT)
        val bm = BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
        // Integer division comes first: a 640x480 image becomes 426x320 (640/3=213, times 2).
        val resizedBm = Bitmap.createScaledBitmap(bm, bm.width / 3 * 2, bm.height / 3 * 2, false)
        val base64Str = resizedBm.toBase64Str()
        logd("img str ${base64Str.length}")
        val bleInfoData = getBLEInfoData()
        logd("isSend前的狀態是$isSend")
        // isSend stays true until a request callback resets it, so further events in the meantime
        // are dropped after decoding.
        if (!isSend) {
            isSend = true
            logd("isSend後的狀態是$isSend")
            // The !! is reached only in mode 2, because && short-circuits for other modes.
            if (ModeData.mode == 2 && bleInfoData!!.fi) {
                matchFace(base64Str)
            } else {
                registerFace(base64Str)
            }
        }
    }


    fun matchFace(img: String) {
        // The caption is shown while the request runs; onError clears isSend so a new image can be
        // sent.
        newApiService().matchFace2(img).customSubscribe(this, "脸部数据分析中", object : BaseConsumer<ResponseData<List<FaceData>>>() {
            override fun onError(code: Int, msg: String) {
                isSend = false
                showErrorAlert(msg)
            }

            override fun onSuccess(data: ResponseData<List<FaceData>>, isCache: Boolean) {
                // Results are stored together with the uploaded image before the result screen
                // opens.
                FaceDataCache.saveCache(data.data, img)
                isSend = false
                startActivity<FaceMatchResultActivity>()
                finish()
            }

        }, errorFun = { e: Throwable ->
            // A failed request is tried once more with the same picture before the alert.
            MatchFaceErrorConsumer(Ref.ObjectRef(), this, img).accept(e)
        })
    }

    /**
     * Both callback objects get this activity and the same image string.
     */
    fun registerFace(base64Str: String) {
        // A registered face is then matched at once, which opens the result screen.
        newApiService().registerFace(base64Str).customSubscribe(this, "正在注册面部信息", RegisterFaceCallback(this, base64Str),
            errorFun = { e: Throwable -> RegisterFaceErrorConsumer(Ref.ObjectRef(), this, base64Str).accept(e) })
    }

    /**
     * Shared between onGetEventBus and the request callbacks.
     */
    var isSend = false

}
