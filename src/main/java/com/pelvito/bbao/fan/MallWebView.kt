/*
 * A WebView that fixes its settings when built and sends the session token only to the app's own
 * server. A URL containing "token" first requests a notification and, if its image loads, shows it
 * in a full-width dialog. Every call of the one-argument loadUrl then goes to the two-argument
 * overload. That overload adds the token as a query parameter and, when addHeaderToken is true, as
 * a header, but only when the URL's host matches BranolixSystem.getNowUrl().
 */
package com.pelvito.bbao.fan

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import com.alexvasilkov.gestures.views.GestureFrameLayout
import com.google.gson.JsonElement
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.pelvito.bbao.ApiService
import com.pelvito.bbao.R
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getToken
import fan.zhang.utils.logd
import org.jetbrains.anko.windowManager

class MallWebView(context: Context, attributeSet: AttributeSet
) : WebView(context, attributeSet) {

    init {
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content is blocked only on API 21 and up, where this setting exists.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        settings.pluginState = WebSettings.PluginState.ON
        settings.useWideViewPort = true
        settings.allowFileAccess = true
        settings.setSupportZoom(true)
        //页面适应手机屏幕
        settings.loadWithOverviewMode = true
        //设置缓存模式
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setBuiltInZoomControls(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
    }

    /**
     * 是否自动在header中添加认证token
     */
    var addHeaderToken: Boolean = true
    /**
     * This one name serves as both the query parameter name and the header name.
     */
    private val keyToken = "Authorization"

    /**
     * A null url throws at the url!! check, before any request is made. Any "token" substring
     * anywhere in the url triggers the notification request.
     */
    override fun loadUrl(url: String?) {
        //链接含token时先请求活动公告，图片加载成功后弹出对话框
        if (url!!.indexOf("token") >= 0) {
            lateinit var dialogEventLayout: GestureFrameLayout
            val alertDialogEvent = AlertDialog.Builder(context)
            // The layout is inflated without a parent and only becomes the dialog's view once the
            // image has loaded.
            dialogEventLayout = LayoutInflater.from(this.context).inflate(R.layout.dialog_event, null) as GestureFrameLayout
            ApiService
                    .Factory
                    .create()
                    .getNotification()
                    .customSubscribe(context, object : BaseConsumer<ResponseData<JsonElement>>() {
                        override fun onError(code: Int, msg: String) {

                        }
                        override fun onSuccess(responseData: ResponseData<JsonElement>, dataNotNull: Boolean) {
                            // Only the "imgUrl" of the first element of the response data array is
                            // used. A null data field or an empty array throws here.
                            Picasso.get().load(responseData.data!!.asJsonArray[0].asJsonObject.get("imgUrl")?.asString)
                                .into(dialogEventLayout.findViewById<ImageView>(R.id.eventimage), object : Callback {
                                // The dialog is built and shown only from this callback. If the
                                // image fails, the empty onError below leaves no dialog.
                                override fun onSuccess() {
                                    alertDialogEvent.setView(dialogEventLayout)
                                    alertDialogEvent.setNegativeButton("确认"
                                            ) { dialog, id -> dialog.dismiss() }
                                    alertDialogEvent.setCancelable(false)
                                    val showDialog = alertDialogEvent.create()
                                    showDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

                                    showDialog.show()
                                    // After show(), the dialog window's width is set to the
                                    // default display's width.
                                    val defaultDisplay = context.windowManager.defaultDisplay
                                    val attrParams = showDialog.window!!.attributes
                                    attrParams.width = defaultDisplay.width
                                    showDialog.window!!.attributes = attrParams


                                    val negativeButton = showDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                    // This cast requires the button's parent to use LinearLayout
                                    // params.
                                    val lp = negativeButton.layoutParams as LinearLayout.LayoutParams
                                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                                    lp.gravity = Gravity.CENTER
                                    // The margins are raw pixels: 100 on the left and right, 20 on
                                    // the top and bottom.
                                    lp.setMargins(100, 20, 100, 20)
                                    negativeButton.layoutParams = lp
                                    negativeButton.background = ContextCompat.getDrawable(context, R.drawable.selector_red_btn_full_radius)
                                    negativeButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                                    negativeButton.textSize = 16f
                                }

                                override fun onError(e: Exception?) {

                                }
                            })
                        }
                    })
        }
        loadUrl(url, null)
    }

    override fun loadUrl(url: String?, additionalHttpHeaders: Map<String, String>?) {
        val headers = getToken().toString()
        //添加token处理：令牌只发给应用自己的服务器
        var tokenUrl = url.toString()
        // A relative url has a null host. It counts as the own server only if the base URL's host
        // is also null.
        val ownServer = Uri.parse(tokenUrl).host == Uri.parse(BranolixSystem.getNowUrl()).host
        // If the url already contains "Authorization" anywhere, no query parameter is added, but
        // the header is still set.
        if (ownServer && !tokenUrl.contains(keyToken)) {
            val separator = if (tokenUrl.contains("?")) '&' else '?'
            val paramToken = StringBuilder()
            paramToken.append(separator)
            paramToken.append(keyToken).append('=')
            paramToken.append(headers).append("&t=").append(System.currentTimeMillis())
            tokenUrl += paramToken
        }

        val mergedHeaders = mutableMapOf<String, String>()
        // Caller headers are copied first, so the token header below replaces any Authorization
        // header the caller passed.
        additionalHttpHeaders?.let { mergedHeaders.putAll(it) }
        // The header needs both the flag and a matching host, while the query parameter needs only
        // the matching host.
        if (addHeaderToken && ownServer) mergedHeaders.put(keyToken, headers)
        // The log shows the url as passed in, without the token parameter.
        logd("loadUrl:" + url)
        super.loadUrl(tokenUrl, mergedHeaders)
    }

}
