/*
 * Handles a failed countries request: it reports the throwable, passes a message to zhange, and
 * either shows a network toast for unknown-host errors or sets the recommend country hint to a
 * failure text.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog

import io.reactivex.functions.Consumer

import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.postException
import com.pelvito.bbao.views.BadNetworkToast
import com.pelvito.bbao.zhange

import java.net.UnknownHostException

import kotlin.jvm.internal.Ref

internal class WriteDetailCountriesErrorConsumer(private val dialog: Ref.ObjectRef<ProgressDialog?>, private val activity: WriteDetailInformationActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        try {
            e.postException()

            zhange("请求发生异常" + e.javaClass + "：" + e.message)
            if (e is UnknownHostException) {
                BadNetworkToast.show("网络连接不可用")
            } else {
                activity.findViewById<TableInputView>(R.id.mRecommendCountryValueView).setHint("获取失败")
            }
            dialog.element?.dismiss()
            // Resets the request flag here as RequestCountriesCompleteAction does, because a
            // stream that ends in an error does not call the complete action.
            activity.mOnRequestCountries = false
        } catch (e: Exception) {
            zhange(e.message)
        }

    }

}
