package com.pelvito.bbao

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Shows a progress dialog with msg when the request is subscribed and keeps it in dialog, so the
 * error and completion handlers can dismiss it (customSubscribe's doOnSubscribe as a class).
 */
class ProgressConsumer(private val msg: String, private val context: Context,
                       private val dialog: Ref.ObjectRef<ProgressDialog?>) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        try {
            (context as? Activity)?.runOnUiThread {
                dialog.element = showProgressDialog(context, msg)
            }
        } catch (e: Exception) {
            zhange(e.message)
        }
    }
}

/**
 * Hands the server's answer to the consumer; an exception in it is logged, never passed on to the
 * stream (customSubscribe's success handler as a class).
 */
class CustomSubscribeConsumer<T : ResponseData<*>>(private val consumer: BaseConsumer<T>) : Consumer<T> {
    override fun accept(t: T) {
        try {
            consumer.accept(t)
        } catch (e: Exception) {
            zhange(e.message)
        }
    }
}
