/*
 * A ProgressDialog whose message is fixed at construction. Showing and dismissing are left to the
 * caller.
 */
package com.pelvito.bbao.fan.customview

import android.app.ProgressDialog
import android.content.Context

/**
 * 显示一条提示文字的转圈等待框。
 */
class CustomProgressDialog(context: Context, msg: String) : ProgressDialog(context) {
    init {
        setMessage(msg)
    }
}
