/*
 * Two alerts with different lifetimes. showFaceRecognizedAlert only creates its dialog and returns
 * it, so the caller must show it. showSuccessAlert shows its dialog immediately. The first uses
 * the current partner's nickname, or an empty name when none is set.
 */
package com.pelvito.bbao.fan

import android.app.Activity
import android.app.Dialog
import android.support.v7.app.AlertDialog

/**
 * 伙伴刷脸识别成功的提示，确定后查看该伙伴的健康报告。
 */
fun showFaceRecognizedAlert(activity: BaseActivity): Dialog =
    AlertDialog.Builder(activity)
        .setMessage("识别成功：${PartnerField.currentPartnerInfo?.nickname ?: ""}")
        .setPositiveButton("查看报告") { dialog, _ ->
            dialog.dismiss()
            // The dialog is dismissed first, then the health data screen is started from the
            // passed activity.
            com.pelvito.bbao.startHealthDataActivity(activity)
        }
        .create()

fun showSuccessAlert(msg: String, activity: Activity) {
    AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }.show()
}
