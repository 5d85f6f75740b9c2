/*
 * Runs an SMS verification-code request behind a Geetest captcha and then drives a resend
 * countdown on a view that subclasses supply. sendGT3Sms disables that view and opens the captcha
 * dialog. The listener keeps the uuid from the first captcha result, then sends the SMS request
 * with the dialog's challenge, validate and seccode values. On success the count is set to 60 and
 * a Handler counts it down. The view is made clickable again when the dialog closes or errors,
 * when the request fails, or when the count reaches zero.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.widget.TextView
import android.widget.Toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.google.gson.Gson
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivity
import com.pelvito.bbao.fan.datas.Api1Data
import com.pelvito.bbao.fan.datas.DialogResultData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.postException
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.zhange
import com.pelvito.bbao.zhangi
import com.geetest.sdk.Bind.GT3GeetestBindListener
import com.geetest.sdk.Bind.GT3GeetestUtilsBind
import org.json.JSONObject
import java.net.UnknownHostException

/**
 * initData must run before sendGT3Sms or onDestroy, because both use the lateinit mGt3Utils.
 */
abstract class GT3SendCodeActivity: BaseActivity() {
    private lateinit var mGt3Utils:GT3GeetestUtilsBind
    /**
     * Seconds left before resending is allowed; the Handler and the success callback both change
     * it on the main thread.
     */
    private var mTimerTime = 0
    override fun initData() {
        mGt3Utils = GT3GeetestUtilsBind(this);
    }

    override fun onDestroy() {
        // Dropping queued ticks stops the Handler from updating the view after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        mGt3Utils.cancelUtils();
        super.onDestroy()
    }
    abstract fun getCountdownTimerView(): TextView?
    private val mHandler = object :Handler(){
        // Each tick takes one second off the count. Starting from 60, the view shows 59 and
        // reschedules, down to 1. The sixtieth tick reaches 0, so the view shows the resend text
        // and becomes clickable again.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mTimerTime--;
            val txt = mTimerTime

            if (mTimerTime> 0) {
                getCountdownTimerView()?.setText("" + mTimerTime);
                sendEmptyMessageDelayed(1, 1000)
            } else {
                getCountdownTimerView()?.isClickable = true
                getCountdownTimerView()?.setText("重新发送")
            }
        }
    }
    fun sendGT3Sms( category:Int, countryId:Int, mobile:String){
        // Disabling the view blocks repeat taps while the captcha and request are in progress.
        getCountdownTimerView()?.isClickable=false
        mGt3Utils.setDialogTouch(false);//设置阻止弹窗外的控件接收触摸事件
        mGt3Utils.getGeetest(this, BranolixSystem.captchaURL, BranolixSystem.validateURL, null, object: GT3GeetestBindListener(){
            override fun gt3SetIsCustom(): Boolean {
                return true
            }

            // Set only when gt3FirstResult gets a non-null result; gt3GetDialogResult reads its
            // uuid, so that callback must come first.
            lateinit var api1Data:Api1Data
            override fun gt3CloseDialog(status: Int) {
                getCountdownTimerView()?.isClickable=true
                super.gt3CloseDialog(status)
            }
            override fun gt3DialogOnError(error: String?) {
                getCountdownTimerView()?.isClickable=true
                super.gt3DialogOnError(error)
            }
            override fun gt3FirstResult(result: JSONObject?) {
                //api1数据回传并进行分析
                if (result != null) {
                    val data = result.optString("data");
                    // The "data" field holds a JSON string, which is parsed a second time into
                    // Api1Data.
                    api1Data= Gson().fromJson(data, Api1Data::class.java)
                    zhangi("API1返回的数据：$api1Data")
                }

                super.gt3FirstResult(result)
            }
            override fun gt3GetDialogResult(status: Boolean, result: String?) {
                mGt3Utils.gt3Dismiss()
                val data = Gson().fromJson(result, DialogResultData::class.java)
                val context: Context = this@GT3SendCodeActivity
                val consumer: BaseConsumer<ResponseData<Any>> = object : BaseConsumer<ResponseData<Any>>() {
                    override fun onSuccess(responseData: ResponseData<Any>, dataNotNull: Boolean) {
                        val toast =
                            Toast.makeText(
                                this@GT3SendCodeActivity, responseData.msg,
                                Toast.LENGTH_SHORT
                            )
                        toast.show()
                        // Restarts the countdown at 60 seconds and shows the first value right
                        // away, before the first tick a second later.
                        mTimerTime = 60
                        getCountdownTimerView()?.setText("" + mTimerTime);
                        mHandler.sendEmptyMessageDelayed(1, 1000)
                    }
                    override fun onError(code: Int, msg: String) {
                        getCountdownTimerView()?.isClickable=true
                        showErrorAlert(this@GT3SendCodeActivity, msg)
                    }
                }
                // loading dialog shown while the request is running
                var progressDialog: ProgressDialog? = null
                // subscribeOn(io) makes doOnSubscribe run on the IO thread, so showing the
                // progress dialog needs runOnUiThread. observeOn delivers the result, error and
                // completion handlers on the main thread.
                val subscribe = newApiService(false).sendSms(category, data.geetest_challenge, countryId, mobile,
                    data.geetest_seccode,
                    api1Data.uuid, data.geetest_validate)
                    .doOnSubscribe { runOnUiThread { progressDialog = ProgressDialog.show(context, null, "发送中") } }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ consumer.accept(it) }, { e ->
                        try {
                            // On any error the view is re-enabled and the dialog dismissed. An
                            // UnknownHostException gets a toast, while every other error gets an
                            // alert.
                            postException(e)
                            zhange("请求发生异常${e.javaClass}：${e.message}")
                            getCountdownTimerView()?.isClickable=true
                            if (e is UnknownHostException) {
                                BadNetworkToast.show("网络连接不可用")
                            } else {
                                showErrorAlert(this@GT3SendCodeActivity, "网络连接不可用")
                            }
                            progressDialog?.dismiss()
                        }catch (e1:Exception){zhange(e1.message)}
                    }, {
                        // The completion handler only dismisses the progress dialog.
                        try {
                            progressDialog?.dismiss()
                        }catch (e:Exception){zhange(e.message)}
                    })
                // Registering the disposable with the activity lets it be disposed along with the
                // activity.
                if (context is BaseActivity) {
                    context.addDisposable(subscribe)
                }
                if (context is CVFaceRecognizeActivity) {
                    context.addDisposable(subscribe)
                }

                super.gt3GetDialogResult(status, result)
            }
        })
    }
}
