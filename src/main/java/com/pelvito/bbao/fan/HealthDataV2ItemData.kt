/*
 * Defines the eight health projects plus a blank EMPTY filler, each as resource ids for its title,
 * icon, description and remark. HealthDataV2ItemData pairs a project with its score, and
 * getSpannableContent renders a cell's two-line label.
 */
package com.pelvito.bbao.fan

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import com.pelvito.bbao.R
import java.io.Serializable

/**
 * 健康数据页的八项指标：名称、图标与说明文字。EMPTY 是补齐网格的空格。
 */
enum class HealthDataProject(val titleResourceId: Int, val iconResourceId: Int, val descResourceId: Int, val descRemarkResourceId: Int) {
    /**
     * All eight real projects share project_desc_remark as their remark text.
     */
    NEI_FEN_MI(R.string.project_nei_fen_mi, R.drawable.project_nei_fen_mi, R.string.project_nei_fen_mi_desc, R.string.project_desc_remark),
    ZI_LV_SHEN_JING(R.string.project_zi_lv_shen_jing, R.drawable.project_zi_lv_shen_jing, R.string.project_zi_lv_shen_jing_desc, R.string.project_desc_remark),
    LI_XIAN_TI(R.string.project_li_xian_ti, R.drawable.project_li_xian_ti, R.string.project_li_xian_ti_desc, R.string.project_desc_remark),
    ATP(R.string.project_atp, R.drawable.project_atp, R.string.project_atp_desc, R.string.project_desc_remark),
    XUE_ZHI_SHU(R.string.project_xue_zhi_shu, R.drawable.project_xue_zhi_shu, R.string.project_xue_zhi_shu_desc, R.string.project_desc_remark),
    QI_ZHI_SHU(R.string.project_qi_zhi_shu, R.drawable.project_qi_zhi_shu, R.string.project_qi_zhi_shu_desc, R.string.project_desc_remark),
    XI_BAO_JIU_JIE(R.string.project_xi_bao_jiu_jie, R.drawable.project_xi_bao_jiu_jie, R.string.project_xi_bao_jiu_jie_desc, R.string.project_desc_remark),
    MIAN_YI_LI(R.string.project_mian_yi_li, R.drawable.project_mian_yi_li, R.string.project_mian_yi_li_desc, R.string.project_desc_remark),
    /**
     * Icon id 0 means no drawable, and every text field points to project_empty.
     */
    EMPTY(R.string.project_empty, 0, R.string.project_empty, R.string.project_empty)
}

/**
 * 网格中的一项：指标与它的得分（0–100）。
 */
data class HealthDataV2ItemData(val project: HealthDataProject, val score: Double) : Serializable

/**
 * 指标名称加上较大的得分，如“内分泌\n85.0”。
 */
fun getSpannableContent(item: HealthDataV2ItemData, context: Context): CharSequence {
    val title = context.getString(item.project.titleResourceId)
    // score is a Double, so 85 prints as "85.0".
    val text = SpannableString("$title\n${item.score}")
    // The span starts after the newline and runs to the end, enlarging only the score by half. For
    // a 3-character title and "85.0", the text has length 8 and the span covers indices 4 to 8.
    text.setSpan(RelativeSizeSpan(1.5f), title.length + 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}
