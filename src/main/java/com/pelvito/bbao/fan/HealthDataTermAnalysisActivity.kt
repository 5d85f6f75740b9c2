/*
 * Shows the detail screen for one health data item passed in the intent under "data": its label
 * text, its icon, a description whose remark line is red, and a scale set from its score. Because
 * the screen uses a translucent status bar, the title bar is made taller and its children are
 * padded down by the status bar height.
 */
package com.pelvito.bbao.fan

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.support.constraint.ConstraintLayout
import com.pelvito.bbao.R
import fan.zhang.system.func.getResourceColor
import fan.zhang.system.func.getResourceString
import fan.zhang.system.func.getStatusBarHeight
import kotlinx.android.synthetic.main.activity_health_data_term_analysis.*
import org.jetbrains.anko.forEachChild
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.topPadding

class HealthDataTermAnalysisActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_health_data_term_analysis

    override fun isTransStatusBarTheme(): Boolean {
        return true
    }

    override fun addListener() {
        mHealthDataTermAnalysisBackView.onClick {
            finish()
        }
    }

    override fun initData() {
        val extra = intent.getSerializableExtra("data")

        // Without an extra the activity closes before any view is filled.
        if (extra == null) {
            finish()
            return
        }
        // An extra of another Serializable type makes this cast throw.
        val item = extra as HealthDataV2ItemData

        mContentHealthDataTermAnalysisTextView.text = getSpannableContent(item, this)

        // Zeros leave the left, right and bottom sides empty, so the icon is drawn only above the
        // text.
        mContentHealthDataTermAnalysisTextView.setCompoundDrawablesWithIntrinsicBounds(0, item.project.iconResourceId, 0, 0)

        val descText = getResourceString(item.project.descResourceId)
        val remark = getResourceString(item.project.descRemarkResourceId)
        val desc = descText + "\n" + remark
        val spannableString = SpannableString(desc)

        // Highlight the remark line in red
        spannableString.setSpan(
            ForegroundColorSpan(
                getResourceColor(
                    R.color.colorPrimaryRed
                )),
            desc.indexOf(remark),
            desc.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mHealthDataTermAnalysisDescView.text = spannableString


        mHealthDataTermAnalysisScaleView.setProgress((item.score / 100).toFloat())
    }

    override fun initView() {
        // Extend the title bar under the translucent status bar
        val params = mHealthDataTermAnalysisTitleView.layoutParams as ConstraintLayout.LayoutParams
        params.height += getStatusBarHeight()

        // Each child is pushed below the status bar by the same amount the bar grew, keeping its
        // visible area unchanged.
        mHealthDataTermAnalysisTitleView.forEachChild {
            it.topPadding = getStatusBarHeight()
        }

        // Assigning the params back applies the new height.
        mHealthDataTermAnalysisTitleView.layoutParams = params
    }
}
