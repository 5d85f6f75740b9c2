/*
 * Splits the recommend-commit response through BaseConsumer's onSuccess and onError, reaching the
 * screen through the action's activity.
 */
package com.pelvito.bbao.fan

import android.widget.Toast
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.showErrorAlert

/**
 * 推荐人提交的结果：成功时提示并关闭页面，失败时提示服务器的说明。
 */
internal class CommitConsumer(private val action: CommitRecommendAction) : BaseConsumer<ResponseData<Any>>() {
    override fun onSuccess(t: ResponseData<Any>, dataNotNull: Boolean) {
        // dataNotNull is not checked: any success shows the server's message and closes the page.
        Toast.makeText(action.activity, t.msg, Toast.LENGTH_SHORT).show()
        action.activity.finish()
    }

    override fun onError(code: Int, msg: String) {
        action.activity.showErrorAlert(msg)
    }
}
