/*
 * Shows the user's latest health scores and sends taps on report panels to report screens.
 * initData may show a tips banner from the stored BLE info, then fetches recent health data, sorts
 * it by createDate and passes the newest entry to refreshUI. addListener wires every child of each
 * report container to a click handler. The text, pulse and cell panels share onReportClick, which
 * keeps the fetched result in mHealthData, while the organ panel keeps its own payload in
 * mOrganData. Later taps reuse the kept string and skip the request.
 */
package com.pelvito.bbao.fan

import android.app.Activity
import android.content.Intent
import android.view.View

import com.github.underscore.Function
import com.github.underscore.U
import com.google.gson.JsonElement
import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.isNotEmpty
import com.pelvito.bbao.isNullOrEmpty
import com.pelvito.bbao.requestBodyDatas
import com.pelvito.bbao.requestRecentAcuResult
import com.pelvito.bbao.requestRecentHealthData
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.startActivity
import com.pelvito.bbao.zhangi
import com.pelvito.bbao.zhangw
import com.pelvito.bbao.ble.TextReportActivity
import com.pelvito.bbao.fan.datas.HealthData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getBLEInfoData
import com.pelvito.bbao.fan.shared.updateBLEInfoData
import com.pelvito.bbao.fan.shared.updateHealthData

import kotlinx.android.synthetic.main.activity_health_data.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class HealthDataActivity : BaseActivity() {


	override val layoutId: Int
		get() = R.layout.activity_health_data

	override fun initView() {

	}

	override fun initData() {
		//可能配出一些项
		val item=getBLEInfoData()
		item?.let{
			// The banner appears only for non-partner users with non-empty tips, and checkable is
			// set false and saved back through updateBLEInfoData before it is shown.
			if(!isPartner()&& it.tips.isNotEmpty()){
				it.checkable=false
				updateBLEInfoData(it)
				mHealthTipsLayout.visibility=View.VISIBLE
				mHealthTipsView.text=it.tips
			}
		}
		//最新的一条数据
		requestRecentHealthData().customSubscribe(this, "正在获取健康数据", object : BaseConsumer<ResponseData<ArrayList<HealthData>>>() {
			override fun onError(code: Int, msg: String) {
				showErrorAlert(msg)
			}

			override fun onSuccess(responseData: ResponseData<ArrayList<HealthData>>, isSuccess: Boolean) {
				// Ascending by date, so the newest entry is the last one.
				val data = U.sortBy(responseData.data, Function<HealthData, String> { it.createDate })
				// On an empty list lastOrNull yields null, so refreshUI leaves the views as they
				// were; a response that is not successful is ignored without an alert.
				if (isSuccess) {
					refreshUI(data.lastOrNull())
				}
			}

		})
	}

	private fun refreshUI(healthData: HealthData?) {
		healthData?.let {
			mHealthScoreView.text = "${it.healthIndex}"
			// Each score is divided by 100.0 to give a fraction, so a mentalHealth of 85 becomes
			// 0.85 for setPercent.
			mXinliItemView.setPercent(it.mentalHealth / 100.0)
			mShengliItemView.setPercent(it.physicalHealth / 100.0)
			mDaiXieItemView.setPercent(it.metabolism / 100.0)
			mNengliangItemView.setPercent(it.energy / 100.0)
			mWaterItemView.setPercent(it.fluidBalance / 100.0)
			mYuanqiItemView.setPercent(it.vitality / 100.0)
		}
	}


	private var mHealthData: String? = null
	private var mOrganData: String? = null
	private fun onOrganReportClick() {
		// The request runs only while no organ payload has been kept; once one succeeds, later
		// taps go straight to toOrganReportActivity.
		if (mOrganData == null) {
			requestBodyDatas().customSubscribe(this, getString(R.string.on_create_organ_report), object : BaseConsumer<ResponseData<JsonElement>>() {
				override fun onError(code: Int, msg: String) {
					showErrorAlert(msg)
				}

				override fun onSuccess(responseData: ResponseData<JsonElement>, isSuccess: Boolean) {
					if (isSuccess) {
						mOrganData = "${responseData.data}"
						toOrganReportActivity()
					} else {
						showErrorAlert(responseData.msg)
					}
				}

			})
		} else {
			toOrganReportActivity()
		}
	}

	private fun onReportClick(clz: Class<out Activity>, msg: String) {
		// Null, empty and the literal "null" all count as no report; the last can occur because
		// string templating turns null data into "null".
		if (mHealthData == null || isNullOrEmpty(mHealthData) || mHealthData == "null") {
			"查看${clz.name},本地没有报告,去请求".zhangw()
			requestRecentAcuResult().customSubscribe(this, msg, object : BaseConsumer<ResponseData<JsonElement>>() {
				override fun onError(code: Int, msg: String) {
					showErrorAlert(msg)
				}

				override fun onSuccess(responseData: ResponseData<JsonElement>, isSuccess: Boolean) {
					if (isSuccess) {
						// One string serves the text, pulse and cell reports, so whichever panel
						// is tapped first fills it for the other two, and it is also passed to
						// updateHealthData.
						mHealthData = "${responseData.data}"
						updateHealthData("$mHealthData")
						startActivity(Intent(this@HealthDataActivity, clz).putExtra("data", mHealthData))
					} else {
						showErrorAlert(responseData.msg)
					}
				}

			})
		} else {
			"查看${clz.name},本地有报告，跳转报告页".zhangi()
			// The report travels in the "data" extra, which TextReportActivity reads.
			startActivity(Intent(this, clz).putExtra("data", mHealthData))
		}
	}


	private fun toOrganReportActivity() {
		val intent = Intent(this, OrganListActivity::class.java)
		// OrganListActivity gets the kept payload under the "organData" extra.
		intent.putExtra("organData", mOrganData)
		startActivity(intent)
	}

	override fun addListener() {
		mHealthDataBackView.onClick { finish() }
		// Every child of each container gets the same handler, so a tap anywhere on a panel opens
		// its report.
		for(i in 0 until mTextReportView.childCount){
			mTextReportView.getChildAt(i).onClick {
				onReportClick(TextReportActivity::class.java,getString(R.string.on_create_text_report))
			}
		}
		for(i in 0 until mOrganReportView.childCount){
			mOrganReportView.getChildAt(i).onClick {
				onOrganReportClick()
			}
		}
		for(i in 0 until mPulseReportView.childCount){
			mPulseReportView.getChildAt(i).onClick {
				onReportClick(PulseActivity::class.java,"正在分析经络能量")
			}
		}
		for(i in 0 until mCeilReportView.childCount){
			mCeilReportView.getChildAt(i).onClick {
				onReportClick(CellListActivity::class.java,"正在分析细胞能量")
			}
		}
	}

}
