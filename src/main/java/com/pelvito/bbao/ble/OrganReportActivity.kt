/*
 * Shows a list of organ scores passed in the launching intent as a JSON array string under
 * "organData". The string is parsed on a worker thread into OrganData items, which are then handed
 * to a MultiTypeAdapter on the UI thread. initView must have set mAdapter before parsing finishes,
 * because the lateinit field is read in that UI callback.
 */
package com.pelvito.bbao.ble

import android.support.v7.widget.LinearLayoutManager
import com.pelvito.bbao.R
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.binder.OrganItemBinder
import com.pelvito.bbao.fan.datas.OrganData
import kotlinx.android.synthetic.main.activity_organ_report.*
import me.drakeet.multitype.MultiTypeAdapter
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONArray
import org.json.JSONException
import kotlin.concurrent.thread

class OrganReportActivity : BaseActivity() {
  private lateinit var mAdapter: MultiTypeAdapter

  override fun addListener() {
    mOrganReportBackView.onClick { finish() }
  }

  override val layoutId: Int get() = R.layout.activity_organ_report

  override fun initData() {
    // A missing extra leaves the list empty and shows no alert.
    val organData: String? = intent.getStringExtra("organData")
    if (organData != null) {
      // This is only a cheap bracket check, so a string that passes may still fail to parse below.
      if (organData.startsWith("[") && organData.endsWith("]")) {
        // Parse the JSON array off the UI thread, then hand the list to the adapter
        thread {
          val items = mutableListOf<OrganData>()
          val array = try {
            JSONArray(organData)
          } catch (e: JSONException) {
            runOnUiThread { showErrorAlert("器官能量数据解析错误") { finish() } }
            return@thread
          }
          val length = array.length()
          for (i in 0 until length) {
            // Entries that are not objects are skipped, and missing keys fall back to the
            // optString and optInt defaults.
            val obj = array.optJSONObject(i)
            if (obj != null) {
              items.add(OrganData(obj.optString("organName"), obj.optInt("score"), obj.optString("anatomyName")))
            }
          }
          runOnUiThread {
            mAdapter.setItems(items)
            mAdapter.notifyDataSetChanged()
          }
        }
      } else {
        showErrorAlert("器官能量数据解析错误") { finish() }
      }
    }
  }

  override fun initView() {
    mAdapter = MultiTypeAdapter()
    mAdapter.register(OrganData::class.java, OrganItemBinder())
    mOrganReportRecyclerView.layoutManager = LinearLayoutManager(this)
    mOrganReportRecyclerView.adapter = mAdapter
  }

}
