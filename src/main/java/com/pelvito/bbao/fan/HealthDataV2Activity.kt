/*
 * Shows the latest health record of the user, a partner or a followed person, and links out to its
 * reports. initData fetches recent records; refreshUI draws the last one into the header, index
 * bar, tip and a three-column grid of metric tiles, and stores it in ZSystem.healthData and
 * reportDate for the click handlers. When the record's alert marks a risk, a runnable reposts
 * itself every speed ms, and each tick makes mHandler fade title2 until onDestroy removes the
 * runnable. Text and organ reports are fetched on demand and handed to their screens as JSON text,
 * while the toolbar menu lists dates taken from the fetched records.
 */
package com.pelvito.bbao.fan

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.View

import com.google.gson.JsonElement
import com.github.underscore.U
import com.pelvito.bbao.R
import com.pelvito.bbao.requestBodyDatas
import com.pelvito.bbao.requestRecentAcuResult
import com.pelvito.bbao.requestRecentHealthData
import com.pelvito.bbao.Date_report
import com.pelvito.bbao.Date_tittle
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.zhangw
import com.pelvito.bbao.zhange
import com.pelvito.bbao.startActivity
import com.pelvito.bbao.startTextReportActivity
import com.pelvito.bbao.isNotEmpty
import com.pelvito.bbao.isNullOrEmpty
import com.pelvito.bbao.startHealthDataTermAnalysisActivity
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.ble.ReplayDetectionActivity
import com.pelvito.bbao.com.pelvito.bbao.fan.isFollow
import com.pelvito.bbao.com.pelvito.bbao.fan.currentFollow
import com.pelvito.bbao.fan.datas.HealthData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.updateHealthData
import com.pelvito.bbao.fan.shared.getBLEInfoData
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.zebra.WPLayout
import com.pelvito.bbao.zebra.ZImage
import com.pelvito.bbao.zebra.ZSystem
import com.pelvito.bbao.zebra.ZTextView

import fan.zhang.system.func.dp2px
import fan.zhang.system.func.addNavigationBarHeightBottomMargin
import fan.zhang.system.func.setGridLayoutManager
import fan.zhang.utils.logd

import iammert.com.expandablelib.Section

import kotlinx.android.synthetic.main.activity_health_data_v2.*

import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.sdk25.coroutines.onClick

class HealthDataV2Activity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_health_data_v2
    private val mAdapter = MultiTypeAdapter()
    private var reporttoolbar: Toolbar? = null
    var onReportClickNumber: Int = 0
    private var mOrganData: String? = null
    var onOrganReportClickNumber: Int = 0
    lateinit var circleBg: ZImage
    var failedRequests: Int = 0
    /**
     * Interval in ms between blink ticks. Msg waits this long before its first run and reposts
     * itself with it, so at 500 the heart text fades twice a second.
     */
    var speed = 500L
    /**
     * Handed unchanged to title2.alphaTextAnim on every tick.
     */
    var speed2 = 500
    private var mHealthData: String? = null
    /**
     * Records from the last successful fetch. refreshUI shows its last element, and
     * getHistoricalReport lists its dates.
     */
    var healthDatas: List<HealthData> = emptyList()
    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper.
     */
    private var getMsg: Handler? = Handler()
    /**
     * Each run sends an empty message to mHandler and reposts itself after speed ms. Once
     * refreshUI posts it, the loop keeps going until onDestroy removes it.
     */
    internal var Msg: Runnable = object : Runnable {//timerhandler
        override fun run() {
            val message = Message()
            mHandler.sendMessage(message)
            getMsg!!.postDelayed(this, speed)
        }
    }
    lateinit var title2: ZTextView
    /**
     * Turns every tick into a fade of title2. title2 is lateinit, but refreshUI assigns it before
     * the loop is first posted, so it is set by the time a message arrives.
     */
    private val mHandler: Handler =
        @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                title2.alphaTextAnim(speed2)
            }
        }

    override fun addListener() {
        //心电分析跳转
        ecgReport.onClick {
            startActivity(ReplayDetectionActivity::class.java)
        }

        mHealthDataV2BackView.onClick { finish() }

        //查看文字报告
        mTextReportHealthDataV2View.onClick {
            onReportClick(getString(R.string.on_create_text_report))
        }

        //查看器宫分析报告
        mOriginReportHealthDataV2View.onClick {
            onOrganReportClick()
        }
        //点击10大重要疾病预测
        mDateHealthDataV2New.onClick {
            // Reads the record that refreshUI stored in ZSystem.healthData. The tap does nothing
            // unless that record carries exactly three alert values.
            if (ZSystem.healthData.alert.size == 3) {
                //除了0，其他值有风险，0无风险
                if (ZSystem.healthData.alert[0].toInt() != 0) {
                    val intent = Intent(this@HealthDataV2Activity, TenMajorIllnessesActivity::class.java)
                    startActivity(intent)
                } else {
                    // A zero first alert value means no risk, so the list screen is skipped and a
                    // dialog names the ten conditions instead.
                    val builder = AlertDialog.Builder(this@HealthDataV2Activity)
                    builder.setMessage("经连续14笔的健康检测值分析预测：\n一年内您无重大疾病风险。\n\n本项功能预测之十大疾病是：\n1.心血管内皮细胞缺氧\n2.心肌细胞疲劳\n3.脑细胞疲劳\n4.脑细胞缺氧\n5.脑血管内皮细胞功能下降\n6.心肌细胞功能下降\n7.心肌细胞缺氧\n8.肺泡细胞功能下降\n9.肾细胞功能下降\n10.肝细胞功能下降")
                    builder.setNegativeButton("确认") { _, _ -> }
                    val dialog = builder.create()
                    dialog.show()
                    // The width changes only after show(). The display width is written into the
                    // window's attribute copy, which is then assigned back.
                    val d = windowManager.defaultDisplay  //为获取屏幕宽、高
                    val p = dialog.window!!.attributes  //获取对话框当前的参数值
                    p.width = d.width    //宽度设置为全屏
                    dialog.window!!.attributes = p//p即为所需属性参数

                }

            }

        }
    }

    override fun initData() {
        requestHealthDatas()
    }

    override fun initView() {
        // The menu is inflated into this toolbar and handled below. onCreateOptionsMenu also
        // inflates the same menu into the activity's options menu.
        reporttoolbar = findViewById<Toolbar>(R.id.reporttoolbar)
        reporttoolbar!!.inflateMenu(R.menu.menu_health_data_v2_layout);//设置右上角的填充菜单
        // Chooses the name in order: the partner's nickname when in partner mode with a partner
        // set, then the followed person's nickname, then the user's own mobile, or an empty string
        // when there is no user info.
        mMobileHealthDataV2TextView.text =
                if (isPartner() && currentPartner != null) {
                    currentPartner!!.nickname
                } else if (isFollow()) {
                    currentFollow!!.nickname
                } else {
                    getUserinfo()?.mobile ?: ""
                }
        // A tap on a tile passes that tile's HealthDataV2ItemData to the term-analysis screen.
        mAdapter.register(HealthDataV2ItemData::class.java,
            HealthDataV2Binder { healthDataV2ItemData ->
                //开始查看详细指标
                startHealthDataTermAnalysisActivity(healthDataV2ItemData)
            })
        //item间距
        mDateHealthDataV2RecyclerView.apply {
            // Three columns with 10 dp gaps. refreshUI pads its item list so the tiles fill whole
            // rows.
            setGridLayoutManager(3)
            addItemDecoration(GridDecoration(dp2px(10f), 3))
            adapter = mAdapter
        }
        mTextReportHealthDataV2View.addNavigationBarHeightBottomMargin(
            dp2px(
                20f
            )
        )
        // The listener returns true for every item, so each click counts as handled even when no
        // branch matches.
        reporttoolbar!!.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
                R.id.checkReportMenu -> {//查看历史报告
                    NavigationSheetDialog.Builder(this@HealthDataV2Activity)
                        .setTitle("查看历史报告")
                        .setDefaultMenu(getHistoricalReport())//设置默认报告列表
                        .setOnReportListClickListener(ReportListOnClickListener())
                        .create()
                        .show()
                }
                // The earlier health-data screen: scores, pulse (meridian) and cell energy.
                R.id.energyReportMenu -> startActivity(HealthDataActivity::class.java)
                // The earlier pulse report of the shown record, which leads on to the replay.
                R.id.pulseReportMenu -> startActivity(NewReport::class.java)
            }
            true
        }
    }
    private inner class ReportListOnClickListener : View.OnClickListener {
        //获取控件携带的Tag对象
        override fun onClick(view: View) {
            // Taps on views whose tag is not a Date_report are ignored.
            val tag = view.tag
            if (tag is Date_report) {
                // The report screen reads JSON, so the chosen date's report is fetched first. The
                // picked date serves only that request: the screen's own buttons stay on the shown
                // record.
                val shownDate = reportDate
                reportDate = tag.date
                onReportClick(getString(R.string.on_create_text_report))
                reportDate = shownDate

            }
        }
    }

    fun requestHealthDatas() {
        requestRecentHealthData()
                .customSubscribe(this, "正在获取健康数据",
                        object : BaseConsumer<ResponseData<ArrayList<HealthData>>>() {
                            override fun onSuccess(
                                data: ResponseData<ArrayList<HealthData>>,
                                success: Boolean
                            ) {
                                if (success) {
                                    // Replaces the whole list on every successful fetch. A success
                                    // response whose data is null fails this non-null assertion.
                                    healthDatas = data.data!!
                                    val size = healthDatas.size

                                    // On an empty list, size - 1 is -1. The
                                    // IndexOutOfBoundsException is swallowed, so the screen keeps
                                    // its initial layout; any other failure is passed to zhange
                                    // with its message.
                                    try {
                                        refreshUI(healthDatas[size - 1])
                                    } catch (ignored: IndexOutOfBoundsException) {
                                    } catch (e: Exception) {
                                        zhange(e.message)
                                    }

                                } else {
                                    // A response the server marks unsuccessful shows its msg.
                                    // Request failures arrive through onError instead.
                                    showErrorAlert(this@HealthDataV2Activity, data.msg)
                                }
                            }

                            override fun onError(errorCode: Int, msg: String) {
                                showErrorAlert(this@HealthDataV2Activity, msg)
                            }
                        }
                )
    }

    /**
     * Rebuilds the header, tip and grid from one record. The header child views are created here
     * rather than in the layout.
     */
    fun refreshUI(healthData: HealthData) {
        //设置日期
        reportDate = healthData.createDate
        ZSystem.healthData = healthData
        // Width and height both come from WPLayout(0, 0).reSize(375, 120), built once for each
        // dimension.
        mDateHealthDataV2New.layoutParams =
                ConstraintLayout.LayoutParams(
                    WPLayout(0, 0).reSize(375, 120).wpLayout.width,
                    WPLayout(0, 0).reSize(375, 120).wpLayout.height
                )
        // wpLayout is reassigned before each child view, so every view gets its own size and
        // margins.
        wpLayout =
            WPLayout(0, 0).reSize(227, 28).reSizeMarge(
                123,
                25,
                0,
                0
            )
        ZTextView(
            this@HealthDataV2Activity,
            findViewById(R.id.mDateHealthDataV2New),
            wpLayout
        ).textGravity(0x00000011)
                .textRes(R.string.value_tenm17)
                .colorRes(R.color.uwei_ten_area_t1)
                .textSize(R.dimen.text_very_large)

        //创建爱心闪动提示字体背景
        wpLayout =
            WPLayout(0, 0).reSize(227, 28).reSizeMarge(
                123,
                65,
                0,
                0
            )
        // title2 is kept so the blink handler can fade it. It starts with empty text and gets its
        // message from the alert values below.
        title2 = ZTextView(
            this@HealthDataV2Activity,
            findViewById(R.id.mDateHealthDataV2New),
            wpLayout
        ).textGravity(
            0x00000011
        )
        title2.colorRes(R.color.white)
                .textSize(R.dimen.text_very_small)
                .text("")
                .bg(R.drawable.colorr_frame_4)

        //创建爱心闪动图标
        wpLayout =
            WPLayout(0, 0).reSize(88, 88).reSizeMarge(20, 12, 0, 0)
        circleBg = ZImage(
            this@HealthDataV2Activity,
            findViewById(R.id.mDateHealthDataV2New),
            wpLayout
        )

        // Records without exactly three alert values get no heart, no message and no blinking.
        if (healthData.alert.size == 3) {
            //除了0，其他值有风险，0无风险
            if (healthData.alert[0].toInt() == 0) {
                circleBg.load(R.drawable.big_heart)
                mDateHealthDataV2New.visibility = View.VISIBLE
                title2.textRes(R.string.ten_0)
            } else {
                //没异常，无图片，异常图片闪动
                circleBg.loadGif(R.drawable.heart)
                getMsg?.postDelayed(Msg, speed)
                mDateHealthDataV2New.visibility = View.VISIBLE
                // For a risky record, alert[1] picks one of ten messages. For example, alert = [2,
                // 4, …] loads the gif, starts blinking and shows R.string.ten_4. A value outside
                // 1..10 leaves the text empty while the heart still blinks.
                when (healthData.alert[1].toInt()) {
                    1 -> {
                        title2.textRes(R.string.ten_1)
                    }
                    2 -> {
                        title2.textRes(R.string.ten_2)
                    }
                    3 -> {
                        title2.textRes(R.string.ten_3)
                    }
                    4 -> {
                        title2.textRes(R.string.ten_4)
                    }
                    5 -> {
                        title2.textRes(R.string.ten_5)
                    }
                    6 -> {
                        title2.textRes(R.string.ten_6)
                    }
                    7 -> {
                        title2.textRes(R.string.ten_7)
                    }
                    8 -> {
                        title2.textRes(R.string.ten_8)
                    }
                    9 -> {
                        title2.textRes(R.string.ten_9)
                    }
                    10 -> {
                        title2.textRes(R.string.ten_10)
                    }
                    else -> {
                    }
                }
            }
        }


        // Shows dateAt, followed by a tab and the wealth tip when one is present.
        mReportDateHealthDataV2TextView.text = healthData.dateAt
        //提示有异常状况
        if (isNotEmpty(healthData.wealthTip)) {
            mReportDateHealthDataV2TextView.append("\t${healthData.wealthTip}")
        }
        //健康指标
        mHealthIndexDateHealthDataV2TextView.setProgress(
                healthData.healthIndex)
        //检测结果
        if (isNullOrEmpty(healthData.detectTip)) {
            // the tip view is left as it is when there is no tip
            mTipHealthDataV2TextView
        } else {
            mTipHealthDataV2TextView.visibility = View.VISIBLE
            mTipHealthDataV2TextView.text = healthData.detectTip
        }

        // Six tiles are always added. The cell tile appears only for a positive value, the
        // immunity slot is either a real tile or an EMPTY filler, and one more EMPTY closes the
        // list. With cells > 0 that makes 9 tiles (three full rows); without it, 8 tiles (three
        // rows with one gap).
        val list = mutableListOf<HealthDataV2ItemData>()
        list.add(HealthDataV2ItemData(HealthDataProject.NEI_FEN_MI, healthData.mentalHealth))
        list.add(
                HealthDataV2ItemData(
                        HealthDataProject.ZI_LV_SHEN_JING,
                        healthData.physicalHealth
                )
        )
        list.add(HealthDataV2ItemData(HealthDataProject.LI_XIAN_TI, healthData.metabolism))
        list.add(HealthDataV2ItemData(HealthDataProject.ATP, healthData.energy))
        list.add(HealthDataV2ItemData(HealthDataProject.XUE_ZHI_SHU, healthData.fluidBalance))
        list.add(HealthDataV2ItemData(HealthDataProject.QI_ZHI_SHU, healthData.vitality))
        if (healthData.cells > 0) {
            list.add(HealthDataV2ItemData(HealthDataProject.XI_BAO_JIU_JIE, healthData.cells))
        }
        if (healthData.immunity != null) {
            // The ECG button is shown only for records that carry an immunity value, and is hidden
            // otherwise.
            ecgReport.visibility = View.VISIBLE
            list.add(
                    HealthDataV2ItemData(
                            HealthDataProject.MIAN_YI_LI,
                            healthData.immunity!!
                    )
            )
        } else {
            list.add(HealthDataV2ItemData(HealthDataProject.EMPTY, 0.0))
            ecgReport.visibility = View.GONE
        }
        list.add(HealthDataV2ItemData(HealthDataProject.EMPTY, 0.0))
        // The whole list is swapped, so every tile is rebound.
        mAdapter.items = list
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 报告历史查看
     */
    fun getHistoricalReport(): Section<Date_tittle, Date_report> {
        // healthDatas is empty until a successful requestHealthDatas sets it.
        val section = Section<Date_tittle, Date_report>()
        // bleInfoData is dereferenced only when isPartner() is true, because && stops early.
        // Non-partner users never touch it, even when it is null.
        val bleInfoData = getBLEInfoData()
        if (isPartner() && bleInfoData!!.versionPrefix == "P") {
            section.parent = Date_tittle("查看报告")
            // Partner sessions whose device prefix is "P" list createDate values. refreshUI shows
            // the last record, so reversing puts that record's date at the top.
            for (data in U.uniq(healthDatas) { it.createDate }.reversed()) {
                section.children.add(Date_report(data.createDate))
            }
            //true展开，false不展开
            section.expanded = false
            return section
        } else {
            // All other sessions are labelled as a seven-day view and list dateAt values, also
            // newest-last reversed to the top.
            section.parent = Date_tittle("查看7日内报告")
            for (data in U.uniq(healthDatas) { it.dateAt }.reversed()) {
                section.children.add(Date_report(data.dateAt))
            }
            //true展开，false不展开
            section.expanded = false
            return section
        }
    }

    /**
     * Always fetches the report over the network. The string is passed to customSubscribe in the
     * same slot that requestHealthDatas fills with its loading message.
     */
    fun onReportClick(string: String) {
        zhangw("查看健康报告,本地没有报告,去请求")

        requestRecentAcuResult()
                .customSubscribe(this, string,
                        object : BaseConsumer<ResponseData<JsonElement>>() {
                            override fun onSuccess(
                                data: ResponseData<JsonElement>,
                                success: Boolean
                            ) {
                                if (success) {
                                    mHealthData = data.data.toString()
                                    // Only the user's own report is saved through
                                    // updateHealthData. Follow and partner views open it without
                                    // saving.
                                    if (!isFollow() && !isPartner()) {
                                        //特殊处理文字报告
                                        updateHealthData(mHealthData.toString())
                                    }
                                    // The screen receives the JSON payload as text.
                                    startTextReportActivity(mHealthData.toString())
                                } else {
                                    showErrorAlert(this@HealthDataV2Activity, data.msg)
                                }
                            }

                            override fun onError(errorCode: Int, msg: String) {
                                showErrorAlert(this@HealthDataV2Activity, msg)
                            }
                        }
                )
    }

    fun onOrganReportClick() {
        // Taken before subscribing, so the logged duration covers the whole request.
        val timeInMillis = System.currentTimeMillis()
        // Whole seconds by integer division: 1700000123456 ms logs 1700000123.
        logd("生成器官分析报告發起時間" + timeInMillis/1000 + "s")

        requestBodyDatas()
                .customSubscribe(this, getString(R.string.on_create_organ_report),
                        object : BaseConsumer<ResponseData<JsonElement>>() {
                            override fun onSuccess(
                                data: ResponseData<JsonElement>,
                                success: Boolean
                            ) {
                                val receivedTimeInMillis = System.currentTimeMillis()
                                logd("生成器官分析报告接收成功時間" + receivedTimeInMillis/1000 + "s")
                                // Fractional seconds, because the division is by a Float. For
                                // example, a difference of 2350 ms logs 2.35.
                                logd("生成器官分析报告成功耗時" + (receivedTimeInMillis - timeInMillis)/1000.toFloat() + "s")
                                if (success) {
                                    // Stored in a field so toOrganReportActivity can read it. It
                                    // is set before that call on every successful response.
                                    mOrganData = data.data.toString()
                                    toOrganReportActivity()
                                } else {
                                    showErrorAlert(this@HealthDataV2Activity, data.msg)
                                }
                            }

                            override fun onError(errorCode: Int, msg: String) {
                                showErrorAlert(this@HealthDataV2Activity, msg)
                            }
                        }
                )
    }

    private fun toOrganReportActivity() {
        val intent = Intent(this, OrganListActivity::class.java)
        // The organ list screen receives the JSON text under the "organData" key.
        intent.putExtra("organData", mOrganData)
        startActivity(intent)
    }

    override fun isTransStatusBarTheme(): Boolean {
        return true
    }

    override fun onDestroy() {
        // The heart's blink loop reposts itself; it ends with the screen.
        getMsg?.removeCallbacks(Msg)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_health_data_v2_layout, menu)
        return super.onCreateOptionsMenu(menu)
    }

}
