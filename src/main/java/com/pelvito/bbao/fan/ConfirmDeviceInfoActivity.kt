/*
 * Shows the stored device name and the user's mobile, then on confirm sends a bind request
 * carrying BlueWatch.MAC and that device name to the API at the current base URL. A successful
 * bind posts an UpdateBLEInfoEvent, opens WriteDetailInformationActivity and closes this screen; a
 * failure shows an alert. Cancel and back only finish the activity.
 */
package com.pelvito.bbao.fan

import android.content.Intent
import com.pelvito.bbao.R
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.events.UpdateBLEInfoEvent
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getBLEName
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.newsdk.BlueWatch
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showErrorAlert
import fan.zhang.system.func.postEvent
import kotlinx.android.synthetic.main.activity_confirm_device_info.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ConfirmDeviceInfoActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_confirm_device_info

    override fun initView() {
    }

    private fun commitMacAddress() {
        // The base URL is read at call time, so each confirm tap uses whatever BranolixSystem
        // reports then.
        val nowUrl = BranolixSystem.getNowUrl()
        val apiService = newApiService(baseUrl = nowUrl)
        val observable = apiService.bindWatch(
            BlueWatch.MAC, getBLEName().toString()
        )
        // Shows a progress dialog while binding and registers the disposable with this activity
        observable.customSubscribe(this, "正在绑定手环", object : BaseConsumer<ResponseData<Any>>() {
            override fun onSuccess(responseData: ResponseData<Any>, isFromCache: Boolean) {
                // The event is posted before navigating so listeners can refresh device info.
                postEvent(UpdateBLEInfoEvent())
                val intent = Intent(this@ConfirmDeviceInfoActivity,
                    WriteDetailInformationActivity::class.java).apply {
                    putExtra("fromBindNFCPage", true)
                }
                startActivity(intent)
                // Finishing here means back from the details screen skips this confirm step.
                finish()
            }

            override fun onError(code: Int, msg: String) {
                // The activity stays open after an error, so the user can tap confirm again.
                showErrorAlert(msg)
            }
        })
    }

    override fun addListener() {
        mCancelBindLayout.onClick {
            finish()
        }
        mConfirmBindView.onClick {
            commitMacAddress()
        }
        mAddPartnerBackView.onClick {
            finish()
        }
    }

    override fun initData() {
        // Shows the same getBLEName() value that commitMacAddress sends.
        mIdTextView.text = "星禾ID：  ${getBLEName()}"
        mNFCMobileTextView.text = "用户：${getUserinfo()!!.mobile}"
    }


}
