/*
 * Lists the organ systems passed in as a JSON array string, one row per system, and opens the
 * detail screen for the tapped one. initView registers the binder and attaches the adapter.
 * initData then parses the extra and fills the items, so rows can only bind once the binder is
 * registered. A missing or malformed extra never reaches the list: the activity shows an alert and
 * finishes when it is closed.
 */
package com.pelvito.bbao.fan

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.binder.NewOrganItemBinder
import com.pelvito.bbao.fan.datas.NewOrganSystemData
import com.pelvito.bbao.showErrorAlert
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 器官报告：extra "organData" 中的各器官系统，点按查看该系统的详情。
 */
class OrganListActivity : BaseActivity() {
    private val mAdapter = MultiTypeAdapter()

    override val layoutId: Int get() = R.layout.activity_organ_list

    override fun initView() {
        // The tapped system is serialised back to JSON with a fresh Gson and passed as the
        // organDetailData string extra.
        mAdapter.register(NewOrganSystemData::class.java, NewOrganItemBinder { item ->
            startActivity(Intent(this, NewOrganSystemDetailActivity::class.java).putExtra("organDetailData", Gson().toJson(item)))
        })
        findViewById<RecyclerView>(R.id.mOrganListRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@OrganListActivity)
            adapter = mAdapter
        }
    }

    override fun initData() {
        val organData = intent.getStringExtra("organData")
        // The return keeps the parse from running while the error alert is up.
        if (organData == null || !organData.isJsonArray()) {
            showErrorAlert("器官能量数据解析错误") { finish() }
            return
        }
        mAdapter.items = Gson().fromJson(organData, Array<NewOrganSystemData>::class.java).toList()
        // Assigning items alone does not redraw the list, so the full refresh follows.
        mAdapter.notifyDataSetChanged()
    }

    override fun addListener() {
        findViewById<android.view.View>(R.id.mOrganListBackView).setOnClickListener { finish() }
    }
}

// Compares only the first and last characters with no trimming, so an empty string, or one with
// surrounding whitespace, gives false.
fun String.isJsonArray(): Boolean = startsWith("[") && endsWith("]")
