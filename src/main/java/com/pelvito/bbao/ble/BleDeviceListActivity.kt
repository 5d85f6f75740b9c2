/*
 * Lists the Bluetooth wristband devices found by a search, lets the user pick one, connects to it,
 * then either opens a confirmation screen or binds its MAC address on the server. initView builds
 * the adapter and the row click handler. initData registers with EventBus and fills the list from
 * BlueWatch.bluDeviceList. onSearch appends each SearchResult posted on the bus. mDeviceList,
 * mAdapter and blueWatch are lateinit, so initView and initData must run before a row click, a bus
 * event or the research button uses them.
 */
package com.pelvito.bbao.ble

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.com.pelvito.bbao.fan.customview.ColorFilterImageView
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.ConfirmDeviceInfoActivity
import com.pelvito.bbao.fan.isAlpha
import com.pelvito.bbao.fan.binder.BleDeviceBinder
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getBLEInfoData
import com.pelvito.bbao.fan.shared.getBLEName
import com.pelvito.bbao.fan.shared.getServerMainBindBLEMac
import com.pelvito.bbao.fan.shared.updateBLEInfoData
import com.pelvito.bbao.fan.shared.updateBLEName
import com.pelvito.bbao.newsdk.BlueWatch
import com.pelvito.bbao.isEmpty
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.showProgressDialog
import com.pelvito.bbao.startActivity
import com.pelvito.bbao.startBleDescActivity

import com.inuker.bluetooth.library.search.SearchResult

import fan.zhang.system.event.BaseEvent
import fan.zhang.system.lifecycle.EventBusLifeCycle
import fan.zhang.utils.ReportLevel
import fan.zhang.utils.reportLog

import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.sdk25.coroutines.onClick

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BleDeviceListActivity : BaseActivity() {

    private lateinit var blueWatch: BlueWatch
    private lateinit var mDeviceList: MutableList<SearchResult>
    private lateinit var mAdapter: MultiTypeAdapter

    /**
     * When isAlpha() is true, no server request is made: it opens the description screen and
     * closes this one.
     */
    private fun commitMacAddress() {
        if (isAlpha()) {
            startBleDescActivity()
            finish()
            return
        }
        val mac = BlueWatch.MAC
        // Because the alpha case has already returned, only the stored main bound MAC decides this
        // value. An empty stored MAC gives own=1, and a non-empty one gives own=0.
        val own = if (isAlpha() || !getServerMainBindBLEMac().isEmpty()) 0 else 1
        reportLog(ReportLevel.Info, "提交 mac 地址:connectMacAddress=$mac,own=$own")
        val obs = newApiService(baseUrl = BranolixSystem.getNowUrl()).bindWatch(mac, getBLEName().toString(), own)

        obs.customSubscribe(this, "正在绑定手环", object : BaseConsumer<ResponseData<Any>>() {
            override fun onError(code: Int, msg: String) {
                reportLog(ReportLevel.Error, "提交 mac 地址异常：code=$code,msg=$msg")
                showErrorAlert(msg)
            }

            override fun onSuccess(requestDT: ResponseData<Any>, haveNext: Boolean) {
                // The local BLE info record gets the new MAC only when own is 1. If no record is
                // stored, nothing is written.
                if (own == 1) {
                    val info = getBLEInfoData()
                    if (info != null) {
                        info.macAddress = mac
                        updateBLEInfoData(info)
                    }
                }

                // The screen closes with RESULT_OK only after a successful request. onError keeps
                // it open and shows the alert.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    // 展示搜索到的 ble 设备列表信息
    private fun searchBleDevices() {
        // Reloads from BlueWatch.bluDeviceList instead of starting a scan, so devices added
        // earlier by onSearch are dropped unless that list also holds them.
        mDeviceList.clear()
        mDeviceList.addAll(BlueWatch.bluDeviceList)
        mAdapter.setItems(mDeviceList)
        mAdapter.notifyDataSetChanged()
    }

    override fun initData() {

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)

        // 初始化 blueWatch
        val bleClient = BlueWatch.mClient
        // Row clicks call blueWatch.connect, so this assignment must happen before the user can
        // tap a row.
        blueWatch = BlueWatch(this.applicationContext)
        searchBleDevices()

    }

    override fun initView() {
        lifecycle.addObserver(EventBusLifeCycle())
        mDeviceList = mutableListOf()
        mAdapter = MultiTypeAdapter()

        // Read once when the view is built and captured by the click handler. It defaults to false
        // when the intent lacks it.
        val bindDirectly = intent.getBooleanExtra("bindDirectly", false)
        mAdapter.register(SearchResult::class.java, BleDeviceBinder { device ->
            val vDialog = showProgressDialog(this, "正在连接设备，请稍候")
            vDialog.setCancelable(false)
            vDialog.setCanceledOnTouchOutside(false)
            // 连接手环设备
            blueWatch.connect(device.address)
            // The dialog is dismissed as soon as connect returns, so it shows only while connect
            // itself runs.
            vDialog.dismiss()

            // 记录当前手环名
            updateBLEName(device.name)

            // Goes to the confirmation screen unless bindDirectly or isAlpha() is true. In either
            // of those cases it binds right away through commitMacAddress.
            if (!bindDirectly && !isAlpha()) {
                // 跳往用户信息确认页
                startActivity(ConfirmDeviceInfoActivity::class.java)
                finish()
            } else {
                commitMacAddress()
            }
        })
        mAdapter.setItems(mDeviceList)

        findViewById<RecyclerView>(R.id.mBleRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mBleRecyclerView).adapter = mAdapter
    }

    override fun addListener() {
        findViewById<ColorFilterImageView>(R.id.mBleListBackView).onClick {
            finish()
        }

        findViewById<TextView>(R.id.mBleResearchView).onClick {
            // 重新搜索 Ble 设备
            searchBleDevices()
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * EventBus 处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEventBus(event: BaseEvent) {
    }

    // 搜索到手环设备
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearch(event: SearchResult) {
        // Appends without a duplicate check, so a device posted twice appears twice until the list
        // is reloaded.
        mDeviceList.add(event)
        mAdapter.setItems(mDeviceList)
        mAdapter.notifyDataSetChanged()
    }

    override val layoutId: Int
        get() = R.layout.activity_ble_device_list

}
