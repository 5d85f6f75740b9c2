/*
 * Abstract base for the main screen that ties the user's bound BLE watch to server data and routes
 * the page's clicks. initView asks for location and Bluetooth permissions, and initData builds a
 * BlueWatch from the cached user info and connects to the server-bound MAC. Each onResume fetches
 * recent health data and BLE info and hands them to the subclass hooks onGetHealthData and
 * onGetBleInfo. Click paths that need a device go through startBleActivityBeforeCheck, which
 * either runs the action or opens BleDeviceListActivity with request code 1000; onActivityResult
 * resumes the action. onStart starts a thread that onStop interrupts, so onStop relies on onStart
 * having assigned it.
 */
package com.pelvito.bbao.fan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.ble.BleDetectionActivity
import com.pelvito.bbao.ble.BleDeviceListActivity
import com.pelvito.bbao.com.pelvito.bbao.ble.BlueManager
import com.pelvito.bbao.com.pelvito.bbao.fan.clearFollow
import com.pelvito.bbao.consts.Constants
import com.pelvito.bbao.consts.MainPageType
import com.pelvito.bbao.fan.customview.CustomProgressDialog
import com.pelvito.bbao.fan.customview.MainTabView
import com.pelvito.bbao.fan.datas.AppVersionData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.dialog.VersionUpdateDialog
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.datas.BleInfoData
import com.pelvito.bbao.fan.datas.HealthData
import com.pelvito.bbao.fan.follow.MyFollowListActivity
import com.pelvito.bbao.fan.shared.*
import com.pelvito.bbao.newsdk.BlueWatch
import com.pelvito.bbao.*
import com.github.underscore.Supplier
import com.github.underscore.U
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tencent.bugly.crashreport.CrashReport
import fan.zhang.system.func.*
import fan.zhang.utils.*
import java.util.ArrayList
import org.jetbrains.anko.sdk25.coroutines.onClick

abstract class BaseMainActivity : BaseActivity() {

    /**
     * Page codes compared against mClickStatus in onMainBgClick to pick the page a background
     * click opens.
     */
    private val normalPage = 0
    private val healthDataPage = 1
    private val livenessPage = 2
    private val faceCheckPage = 3
    private val bleDetection = 4

    /**
     * Starts at normalPage, so a background click takes the BLE device or detection path.
     */
    private var mClickStatus = normalPage

    /**
     * True until the first getRecentHealthData call clears it.
     */
    private var mFirstInit = true

    /**
     * Opens the health data page only when cached health data exists; with none it only logs.
     */
    val toHealthDataWhenHealthDataExists = {
        logI("healthData=${getHealthData()}")
        getHealthData()?.let { startHealthDataActivity(this@BaseMainActivity) }
    }

    @SuppressLint("CheckResult")
    private fun connectBindedDevices(macList: List<String>, onBleBindSuccess: () -> Unit) =  checkBlePermission({
        connectEachBleDevice(0, macList, onBleBindSuccess, {})
    }, {})



    /**
     * Advances to the next index only when onBleBindSuccess throws, so the callback runs once per
     * entry until one call returns normally. An empty list calls onBleBindFail at once; with two
     * entries that both throw, indexes 0, 1 and then 2 are reached and onBleBindFail runs.
     */
    private fun connectEachBleDevice(index: Int, exBleDeviceList: List<String>, onBleBindSuccess: () -> Unit, onBleBindFail: () -> Unit){
        if (index < exBleDeviceList.size){
            logd("正在连接备用手表：${exBleDeviceList[index]}",true)
            try{
                onBleBindSuccess()
            }catch (e: Exception){
                connectEachBleDevice(index + 1, exBleDeviceList, onBleBindSuccess, onBleBindFail)
            }
        }else{
            onBleBindFail()
        }
    }

    abstract fun getMainBgView(): View

    var lastClickTimeBaseMainActivity: Long = 0

    /**
     * Throttles background clicks: with clicks at 0 ms, 800 ms and 1200 ms, the first and third
     * run onMainBgClick. The ignored click does not move the timestamp.
     */
    override fun addListener() {
        getMainBgView().onClick {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTimeBaseMainActivity > 1000) {   //快速点击的间隔大于1秒，才执行
                lastClickTimeBaseMainActivity = currentTime
                onMainBgClick()
            }
        }
    }

    /**
     * onGranted runs only when all four permissions are granted in one report. Rationale prompts
     * are continued, so the system dialog still appears.
     */
    fun checkBlePermission(onGranted: ()-> Unit, onDenied: ()-> Unit){
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
                .withListener(object : MultiplePermissionsListener {
                                  override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                                          logd("权限点击")
                                          if (report.areAllPermissionsGranted()) {
                                              onGranted()
                                          }
                                  }

                          override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                                          token.continuePermissionRequest()
                                  }
                          }).withErrorListener {
                  }
                .check()


    }

    /**
     * getUserinfo()!! throws when no user info is cached. blueWatch is assigned here, so code that
     * uses it, such as onCheckOthersClick, needs initData to have run first.
     */
    override fun initData() {
        val bleInfoData = getBLEInfoData()
        with(getUserinfo()!!) {
            blueWatch = BlueWatch(applicationContext)
            // sex == 1 is passed as the boolean flag.
            blueWatch.init(birthday, sex == 1, height, mobile, weight.toInt())
        }

        //先用缓存数据检测
        bleInfoData?.apply {
            if (!sponsorEnable) showErrorAlert("您未填写推荐人信息，请去填写") { startActivity(AddRecommendPeopleActivity::class.java) }
            onGetBleInfo(this)
        }
        BlueManager.turnOnBluetooth()

        var mBleMac = getServerMainBindBLEMac()
        // A connection is attempted only when a bound MAC is known.
        if (mBleMac!= null) blueWatch.connect(mBleMac)
    }


    /**
     * Replaced with a new thread on every onStart and interrupted in onStop.
     */
    lateinit var thread : Thread
    lateinit var blueWatch: BlueWatch

    /**
     * Set by onCheckOthersClick and cleared by onMainBgClick. onActivityResult reads it to choose
     * where to go once the device list returns OK.
     */
    private var mIsCheckOthersClick = false

    abstract fun getMainPageType(): MainPageType

    /**
     * Also called from onRestoreInstanceState, so the permission request and the global
     * mainPageType are repeated after a restore. The result here is only logged.
     */
    override fun initView() {
        CrashReport.setUserId(getUserinfo()?.mobile)
        Constants.mainPageType = getMainPageType()
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        logd("权限点击")
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        token.continuePermissionRequest()
                    }
                }).withErrorListener {
                }
                .check()


    }

    private var mEnableSearchBleWhenMACConnectionFailed: Boolean = true
    @SuppressLint("CheckResult")
    private fun scanBleDevices(targetList: List<String>, onFinish: (list: List<String>) -> Unit){
        val dialog: CustomProgressDialog = showProgressDialog("正在重新搜索百瑞奇")
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // onceUpdateCheck sits in the companion object, so the update check runs once per process, not once
        // per activity instance or per onStart.
        if (onceUpdateCheck == null) onceUpdateCheck = U.once(Supplier<Any> { checkUpdateNewVersion() })
        onceUpdateCheck?.get()
        // Each onStart runs a new OnStartRunnable on its own thread.
        thread = Thread(OnStartRunnable(this))
        thread.start()
    }

    /**
     * 启动时检查新版本（有则弹出更新框），再显示活动通知。
     */
    private fun checkUpdateNewVersion() {
        // The version dialog opens only when the response carries data. OnStartSupplier.get() is
        // called right after the request is issued, in the same call.
        newApiService().getAppVersion().customSubscribe(this, "", object : BaseConsumer<ResponseData<AppVersionData>>() {
            override fun onSuccess(t: ResponseData<AppVersionData>, dataNotNull: Boolean) {
                if (dataNotNull) VersionUpdateDialog(this@BaseMainActivity).show(t.data!!)
            }
        })
        OnStartSupplier(this).get()
    }

    open fun onWaiting(){}

    @SuppressLint("SetTextI18n")
    fun BleInfoData.getAppVersionText() = "${if (versionPrefix.isEmpty()) "v" else versionPrefix}2.0.2${getPatchVersionStr()}P 1003"

    abstract fun onGetHealthData(healthData: HealthData?)
    abstract fun onGetBleInfo(bleInfoData: BleInfoData?)

    @SuppressLint("CheckResult")
    fun getRecentHealthData(){
        val firstInit = mFirstInit
        // Records are sorted by date. The JSON of the chosen record is stored only when the flag
        // is true and a record exists; otherwise an empty string is stored.
        newApiService().getRecentHealthData()
                .customSubscribe<ArrayList<HealthData>>(this, if (mFirstInit) "正在获取健康数据" else "", false,
                        onSuccess = {
                         response, showProgress ->
                            val data = U.sortBy(response.data.orEmpty().toList()) { it.date }
                            // Reversed so that of equal ble_bind values the day's newest record wins (U.max keeps the first).
                            // A new user's empty list has no record, as a missing list has none.
                            val lastData = if (data.isEmpty()) null else U.max(U.filter(data) { it.date == data.last().date }.reversed()) { it.ble_bind }
                            updateHealthData(if (showProgress && lastData != null) Gson().toJson(lastData) else "")

                            onGetHealthData(lastData)
                        },
                        onError =  {
                            responseCode, msg ->
                            if (firstInit) showErrorAlert(msg)
                        })
        // Cleared after the first request, so only the first call passes a loading message and
        // shows its error. Later calls from onResume load without one.
        mFirstInit = false
    }


    @SuppressLint("CheckResult")
    open fun getBleInfo() {
        // Uses the base URL from BranolixSystem.getNowUrl(). The response is cached, its backup
        // MAC addresses are stored and onGetBleInfo is called only when the callback flag is true.
        // Errors are ignored.
        newApiService(baseUrl = BranolixSystem.getNowUrl()).getBleInfo()
                .customSubscribe<BleInfoData>(this, ""    , false,
                        onSuccess = {
                            response, showProgress ->
                            if (showProgress){
                                updateBLEInfoData(response.data)
                                updateExMacAddresses(response.data?.exMacAddresses)
                                onGetBleInfo(response.data)
                            }
                        },
                        onError =  {
                            responseCode, msg ->
                        }
                )
    }

    /**
     * Partner and follow state are cleared, then health data and BLE info are fetched again on
     * every return to the page.
     */
    override fun onResume() {
        super.onResume()
        clearPartner()
        clearFollow()
        getRecentHealthData()
        getBleInfo()
    }

    protected override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1000 is the request code that startBleActivityBeforeCheck uses for
        // BleDeviceListActivity. An OK result resumes whichever action began the check.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (mIsCheckOthersClick) startActivity(PartnerListActivity::class.java)
            else onMainBgClick()
        }
    }

    override fun onStop() {
        super.onStop()
        // thread is lateinit. The lifecycle calls onStart before onStop, so it is assigned by
        // then.
        thread.interrupt()
    }

    /**
     * Clears the check-others flag so a later device-list result resumes this path. On the normal
     * page, alpha users go straight to the device list; others go through the bind check to
     * MonjenActivity.
     */
    open fun onMainBgClick(){
        mIsCheckOthersClick = false
        when {
        mClickStatus == normalPage -> {
            val bleInfoData = getBLEInfoData()
            zhangi("isAplha:${bleInfoData?.isAlpha}")
            if (bleInfoData != null && bleInfoData.isAlpha) startActivity(BleDeviceListActivity::class.java)
            else {
                bleInfoData?.fi
                zhangw("已经注册过FI，去检测")
                startBleActivityBeforeCheck { startActivity(MonjenActivity::class.java) }
            }
        }
        mClickStatus == healthDataPage -> { startHealthDataActivity(this) }
        mClickStatus == livenessPage -> {startLivenessActivity()}
        mClickStatus == faceCheckPage -> { startActivity(Intent(this, BleDetectionActivity::class.java)) }
        mClickStatus == bleDetection -> { startBleActivityBeforeCheck { startActivity(BleDetectionActivity::class.java) } }
    }

    }

    /**
     * Opens the food menu URL with its header-token flag, using getName() as the second argument.
     */
    open fun MainTabView.onTiaoLiClick() {
        // With no cached BLE info or no menu entry, onWaiting runs instead of opening a page.
        getBLEInfoData()?.let {
            if (it.menuFood != null) startWebActivity(it.menuFood.url, getName(), it.menuFood.isHeaderToken)
            else  onWaiting()
        }?:run { onWaiting() }
    }

    /**
     * Same pattern as onTiaoLiClick, using menuMall.
     */
    open fun MainTabView.onBuJiClick() {
        getBLEInfoData()?.let {
            if (it.menuMall != null) startWebActivity( it.menuMall.url, getName(), it.menuMall.isHeaderToken)
            else  onWaiting()
        }?:run { onWaiting() }
    }

    /**
     * Same pattern as onTiaoLiClick, using menuToken.
     */
    open fun MainTabView.onCaiFuClick() {
        getBLEInfoData()?.let {
            if (it.menuToken != null) startWebActivity( it.menuToken.url, getName(), it.menuToken.isHeaderToken)
            else  onWaiting()
        }?:run { onWaiting() }
    }

    /**
     * Proceeds only when BlueWatch.MAC is non-empty and blueWatch reports a connection. Otherwise
     * it turns on Bluetooth, starts BlueManager.connect and shows a notice.
     */
    open fun onCheckOthersClick() {
        reportLog(ReportLevel.Info, "检测他人按钮点击")
        if (BlueWatch.MAC != ""){
         if (blueWatch.isConnect()) {
                // Set before the bind check, so if the device list opens and returns OK,
                // onActivityResult goes to PartnerListActivity.
                mIsCheckOthersClick = true
                startBleActivityBeforeCheck { startActivity(PartnerListActivity::class.java) }
            } else {
             BlueManager.turnOnBluetooth()
             BlueManager.connect(this)
             AlertDialog.Builder(this).apply {
                 setMessage("蓝牙尚未连结成功，请将百瑞奇预测仪重新开启并确认手机蓝芽有成功开启，在打开APP进行连结")
                 setNegativeButton("确认") { dialog, _ -> dialog.dismiss() }
             }.create().apply {
                 show()
                 val d = windowManager.defaultDisplay // 为获取屏幕宽、高
                 val p = window.attributes // 获取对话框当前的参数值
                 p.width = d.width // 宽度设置为屏幕宽度
                 window.attributes = p // 设置生效
             }

            }
        }else{
            BlueManager.turnOnBluetooth()
            BlueManager.connect(this)
            AlertDialog.Builder(this).apply {
                setMessage("蓝牙尚未连结成功，请将百瑞奇预测仪重新开启并确认手机蓝芽有成功开启，在打开APP进行连结")
                setNegativeButton("确认") { dialog, _ -> dialog.dismiss() }
            }.create().apply {
                show()
                val d = windowManager.defaultDisplay // 为获取屏幕宽、高
                val p = window.attributes // 获取对话框当前的参数值
                p.width = d.width // 宽度设置为屏幕宽度
                window.attributes = p // 设置生效
            }
        }
    }

    open fun onMyFollowClick() = startActivity(MyFollowListActivity::class.java)

    open fun onUserCenterClick() = startActivity(UserCenterActivity::class.java)


    /**
     * Back finishes every activity that PageManager tracks instead of only this one.
     */
    override fun onBackPressed() = PageManager.appManager.finishAllActivity()

    /**
     * With a server-bound MAC the action runs at once. Without one, BleDeviceListActivity opens
     * for result 1000 and the action is not kept; onActivityResult picks the follow-up from
     * mIsCheckOthersClick.
     */
    open fun startBleActivityBeforeCheck(onBleBindSuccess: () -> Unit) {
        reportLog(ReportLevel.Info, "startBleActivityBeforeCheck")
            val reconnectDevices = {
                startActivityForResult(Intent(this, BleDeviceListActivity::class.java), 1000)
            }
            getServerMainBindBLEMac()?.let {
                onBleBindSuccess()
            }?:let {
                reconnectDevices()
            }
    }

    companion object {
        /**
         * Set once in onStart and held for the process lifetime, so U.once keeps the update check
         * from running again.
         */
        var onceUpdateCheck: Supplier<Any>? = null
    }

}
