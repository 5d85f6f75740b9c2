/*
 * Wraps RxJava request observables so one call gives a progress dialog, error handling and
 * lifecycle disposal. The main customSubscribe does the request work on the io scheduler and
 * delivers results on the main thread. It shows a dialog when subscription starts if a message is
 * given, and dismisses it when the stream completes or fails. The other overloads only reorder
 * arguments or adapt lambdas, and each forwards to the main one. newApiService builds the client
 * with defaults, and uploadErrorLog uses both to post an error report.
 */
package com.pelvito.bbao

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.pelvito.bbao.base.BaseApplication
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivity
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.views.BadNetworkToast
import java.net.UnknownHostException

/**
 * 订阅封装，处理完成后自动关闭dialog
 */
inline fun <T : ResponseData<Data>, Data> Observable<T>.customSubscribe(context: Context,
                                                                        msg: String,
                                                                        baseConsumer: BaseConsumer<T>,
                                                                        crossinline errorFun: (e: Throwable) -> Unit = {},
                                                                        crossinline completeFun: () -> Unit = {}) {
    // Set later from a task posted to the UI thread, so it stays null until that task runs; every
    // dismiss uses ?. and skips a null dialog.
    var dialog: ProgressDialog? = null
    val disposable = this.doOnSubscribe(Consumer {
        try {
            // The dialog appears only when msg is non-empty and context is an Activity; otherwise
            // the request runs with no dialog.
            if (isNotEmpty(msg)) {
                (context as? Activity)?.run {
                    runOnUiThread {
                        dialog = showProgressDialog(context as Activity, msg)
                    }
                }
            }
        } catch (e: Exception) {
            // A failure while showing the dialog is only logged, so the subscription still goes
            // ahead.
            zhange(e.message)
        }
    })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseConsumer<T>() {
                // Each forward to the caller's consumer is wrapped, so an exception in caller code
                // is logged here instead of propagating.
                override fun onSuccess(responseData: T, dataNotNull: Boolean) {
                    try {
                        baseConsumer.onSuccess(responseData, dataNotNull)
                    } catch (e: Exception) {
                        zhange(e.message)
                    }
                }

                // A server-level error goes to the caller first, then is reported and logged with
                // its code and message.
                override fun onError(code: Int, msg: String) {
                    try {
                        baseConsumer.onError(code, msg)
                        postException("请求服务器发生逻辑错误")
                        zhangw("服务器返回错误码：code=$code,msg=$msg")
                    } catch (e: Exception) {
                        zhange(e.message)
                    }
                }
            },
                    Consumer {
                        // Stream failure, such as a network or parsing exception: it is always
                        // reported and logged before any caller code runs.
                        try {
                            postException(it)
                            zhange("请求发生异常" + it.javaClass + "：" + it.message)
                            // For an unknown host only a toast is shown and errorFun is not
                            // called; every other throwable goes to errorFun.
                            if (it is UnknownHostException) {
                                BadNetworkToast.show("网络连接不可用")
                            } else {
                                errorFun.invoke(it)
                            }
                            // The dialog is dismissed and completeFun runs on this error path and
                            // on the completion path, so callers get completeFun at the end either
                            // way.
                            dialog?.dismiss()
                            completeFun.invoke()
                        } catch (e: Exception) {
                            zhange(e.message)
                        }
                    },
                    Action {
                        try {
                            dialog?.dismiss()
                            completeFun.invoke()
                        } catch (e: Exception) {
                            zhange(e.message)
                        }
                    }
            )
    // Registering with the screen lets it dispose the request; a context of neither type keeps the
    // subscription until the stream ends.
    if (context is BaseActivity) {
        context.addDisposable(disposable)
    }
    if (context is CVFaceRecognizeActivity) {
        context.addDisposable(disposable)
    }
}

/**
 * The same subscription called with the consumer before the message, as most screens do.
 */
inline fun <T : ResponseData<Data>, Data> Observable<T>.customSubscribe(context: Context,
                                                                        baseConsumer: BaseConsumer<T>,
                                                                        msg: String = "",
                                                                        crossinline errorFun: (e: Throwable) -> Unit = {},
                                                                        crossinline completeFun: () -> Unit = {}) =
    customSubscribe(context, msg, baseConsumer, errorFun, completeFun)

/**
 * The same subscription called with the message first, customSubscribe(msg, activity, consumer).
 */
inline fun <T : ResponseData<Data>, Data> Observable<T>.customSubscribe(msg: String, context: Context, baseConsumer: BaseConsumer<T>) =
    customSubscribe(context, msg, baseConsumer)

/**
 * The same subscription with lambdas for the server's answer: onSuccess(response, dataNotNull)
 * and onError(code, msg). isCancelable is kept for the callers' form; the dialog stays modal.
 */
inline fun <Data> Observable<ResponseData<Data>>.customSubscribe(context: Context,
                                                                 msg: String,
                                                                 isCancelable: Boolean,
                                                                 crossinline onSuccess: (ResponseData<Data>, Boolean) -> Unit,
                                                                 crossinline onError: (Int, String) -> Unit) =
    customSubscribe(context, msg, object : BaseConsumer<ResponseData<Data>>() {
        // Both overrides pass the server's answer straight to the caller's lambdas.
        override fun onSuccess(t: ResponseData<Data>, dataNotNull: Boolean) = onSuccess(t, dataNotNull)

        override fun onError(code: Int, msg: String) = onError(code, msg)
    })

/**
 * With no arguments the client adds the token, uses the current base URL from BranolixSystem and a
 * timeout of 50.
 */
fun newApiService(addToken: Boolean = true,
                  baseUrl: String = BranolixSystem.getNowUrl(),
                  timeout: Long = 50L): ApiService {
    return ApiService.create(baseUrl, addToken, timeout)
}

/**
 * Sends the error report with the application context, so no dialog is shown (it is not an
 * Activity) and the request is not tied to a screen.
 */
fun uploadErrorLog(errorInfo: String, param: String, msg: String = "", completeFun: () -> Unit = {}) {
    // A non-empty patch version is appended in brackets: errorInfo "crash" with patch "3" becomes
    // "crash[3]"; an empty one leaves errorInfo unchanged.
    val patchVersion = getPatchVersionStr()
    val baseUrl = BranolixSystem.getNowUrl()
    newApiService(baseUrl = baseUrl).uploadErrorLog(
            errorInfo = errorInfo + if (isEmpty(patchVersion)) "" else "[$patchVersion]",
            param = param
    ).customSubscribe(BaseApplication.context,
            msg,
            object : BaseConsumer<ResponseData<Any>>() {
                // The server's answer is ignored; only completeFun is reported back, after
                // completion or a stream failure.
                override fun onSuccess(responseData: ResponseData<Any>, dataNotNull: Boolean) {
                }

                override fun onError(code: Int, msg: String) {
                }
            }, {}, completeFun)
}
