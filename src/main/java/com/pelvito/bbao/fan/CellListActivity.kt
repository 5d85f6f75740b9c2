/*
 * Shows a scrolling list of cells grouped by body system, with yesterday's and today's value for
 * each cell. initData fetches the second-to-last result from the API, and on success
 * analyzeHealthData works on a background thread. It reads a sex-specific asset JSON of systems,
 * cell numbers and names, and matches those numbers against the "cell274" objects of both the
 * stored health data and the fetched data. Back on the UI thread, the groups are flattened into
 * rows for the adapter, which initView must already have created. A scroll listener keeps a header
 * label set to the system of the first visible row.
 */
package com.pelvito.bbao.fan

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.com.pelvito.bbao.fan.binder.CeilBinder
import com.pelvito.bbao.com.pelvito.bbao.fan.binder.CeilSystemBinder
import com.pelvito.bbao.com.pelvito.bbao.fan.customview.ColorFilterImageView
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.CellSystemEntity
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.data.CellEntity
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getHealthData
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.isNotEmpty
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.utils.BaseUtil
import com.pelvito.bbao.zhangi
import com.google.gson.JsonElement
import me.drakeet.multitype.MultiTypeAdapter
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject

class CellListActivity : BaseActivity() {
    private lateinit var mCurrentSystemTextView: TextView
    /**
     * Filled on the background thread and read on the UI thread; entries are only appended, never
     * cleared.
     */
    private lateinit var mDataList: MutableList<CellSystemEntity>
    private lateinit var mAdapter:MultiTypeAdapter
    override val layoutId: Int
        get() = R.layout.activity_cell_list

    override fun initData() {
        mDataList = mutableListOf()
        newApiService().getLastButOneAcuResult()
                .customSubscribe("正在分析细胞能量", this, object :BaseConsumer<ResponseData<JsonElement>>(){
                    override fun onSuccess(responseData: ResponseData<JsonElement>, resultFromServer: Boolean) {
                        // The fetched payload is turned back into a string here and parsed again
                        // inside analyzeHealthData.
                        analyzeHealthData(responseData.data.toString())
                    }

                    override fun onError(code: Int, msg: String) {
                        showErrorAlert(msg = msg)
                    }

                })
    }

    private fun analyzeHealthData(yesterdayDataStr:String) {
        doAsync {
            val readText = readLocalJson()
            val jsonWhoAll = JSONArray(readText)
            val healthDataStr = getHealthData()
            val jsonHealthDataObj = getHealthData(healthDataStr)
            val jsonYesterdayDataObj = getHealthData(yesterdayDataStr)
            // Every system object yields one CellSystemEntity, even when none of its cells
            // matched, so its header row still appears.
            for (systemCount in 0 until jsonWhoAll.length()) {
                val systemObj = jsonWhoAll.getJSONObject(systemCount)
                val cellEntities = mutableListOf<CellEntity>()
                val systemName  = systemObj.optString("system")
                val cellNumArr  = systemObj.optJSONArray("numbers")
                val cellNameArr = systemObj.optJSONArray("cells")
                // Numbers and names are parallel arrays sharing an index. Example: numbers [12,
                // 40], cells ["A", "B"], today {"40": 7}, yesterday {"40": 5} produces one
                // CellEntity(system, "B", 5, 7).
                for (cellCount in 0 until cellNumArr.length()) {
                    val cellNum = cellNumArr.optInt(cellCount)
                    if (jsonHealthDataObj != null) {
                        // Match each cell number against the keys of today's health data
                        val keys = jsonHealthDataObj.keys()
                        // Every key is scanned for each cell number, and keys are compared as
                        // integers.
                        keys?.forEach {
                            if(cellNum == it.toInt()){
                                val cellName = cellNameArr.optString(cellCount)
                                if(cellName.isNotEmpty()){
                                    // Gives -1 when there is no yesterday object at all; optInt
                                    // gives 0 when the object exists but lacks the key.
                                    val yesterdayValue = jsonYesterdayDataObj?.optInt(it)?:-1
                                    val todayValue = jsonHealthDataObj.optInt(it)
                                    val cellEntity = CellEntity(systemName,cellName,yesterdayValue,todayValue)
                                    zhangi("$it 匹配到：$cellEntity")
                                    cellEntities.add(cellEntity)
                                }
                            }
                        }
                    }
                }
                val cellSystemEntity = CellSystemEntity(cellEntities, systemName)
                mDataList.add(cellSystemEntity)
            }
            uiThread {
                // Flattens the groups into adapter rows. Example: [("Heart", [c1, c2])] becomes
                // ["Heart", c1, c2]. String rows are drawn by CeilSystemBinder and CellEntity rows
                // by CeilBinder.
                val items = mutableListOf<Any>()
                mDataList.forEach {
                    val cellSystemEntity = it
                    items.add(cellSystemEntity.systemName)
                    cellSystemEntity.cells.forEach {
                        items.add(it)
                    }
                }
                mAdapter.items = items
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the "cell274" object, or null when the input is null, is not valid JSON, or lacks
     * that object.
     */
    private fun getHealthData(healthDataStr:String?):JSONObject?{
        try {
            return healthDataStr?.let {
                JSONObject(healthDataStr).optJSONObject("cell274")
            }
        }catch (e:Exception){}
        return null
    }

    /**
     * Returns null when no user info is stored. Sex 1 selects the male file and any other value
     * the female file; the asset is copied to data storage before it is read.
     */
    private fun readLocalJson():String?{
        val userinfo = getUserinfo()
        return userinfo?.let {
            val fileName =if(it.sex == 1){"cell_male_simplified.json"}else{"cell_female_simplified.json"}
            val finalPath = BaseUtil.copyAssetsToData(fileName)
            BaseUtil.readStringFromFile(finalPath)
        }
    }

    override fun addListener() {
        findViewById<ColorFilterImageView>(R.id.mCellListBackView).onClick {
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.mCellRecyclerView).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layout = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layout.findFirstVisibleItemPosition()
                // A String row is itself a system name, and a CellEntity row carries its own
                // systemName, so the header follows whichever row is at the top.
                if(firstVisibleItemPosition < mAdapter.items.size){
                    val any = mAdapter.items[firstVisibleItemPosition]
                    when(any){
                        is String ->mCurrentSystemTextView.text = any
                        is CellEntity ->mCurrentSystemTextView.text = any.systemName
                    }
                }
            }
        })
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.mCellRecyclerView).layoutManager = LinearLayoutManager(this)
        // The adapter must exist before data arrives, because both the uiThread block and the
        // scroll listener dereference it.
        mAdapter = MultiTypeAdapter()
        mAdapter.register(String::class.java, CeilSystemBinder())
        mAdapter.register(CellEntity::class.java,CeilBinder())
        findViewById<RecyclerView>(R.id.mCellRecyclerView).adapter = mAdapter
        // The label is looked up inside the included header layout rather than at activity level.
        mCurrentSystemTextView = findViewById<View>(R.id.mCurrentSystemLayout).findViewById(R.id.mCeilSystemTextView)
    }
}
