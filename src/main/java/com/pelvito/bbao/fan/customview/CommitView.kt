/*
 * The confirm state and its label change together only through changeCommitStatus. Clicking does
 * not switch state by itself, and writing mIsConfirmCommit directly leaves the label stale.
 */
package com.pelvito.bbao.fan.customview

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

/**
 * 两步提交的按钮：第一次点击进入确认状态（“确认提交”），再点才真正提交。
 */
class CommitView(context: Context, attributeSet: AttributeSet) : AppCompatButton(context, attributeSet) {
    var mIsConfirmCommit = false

    fun changeCommitStatus(isConfirmCommit: Boolean) {
        mIsConfirmCommit = isConfirmCommit
        text = if (isConfirmCommit) "确认提交" else "提交"
    }
}
