/*
 * Draws one row of a score table: a name on the left and three 40dp cells on the right, chained
 * from right to left as trend, current score and last score. Values come from XML attributes
 * during init or from later setData calls. A title row shows the given strings in one accent
 * color. A normal row parses both scores as integers, colors each by its value and works out the
 * trend arrow from their difference.
 */
package com.pelvito.bbao.fan.customview

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.pelvito.bbao.R
import fan.zhang.system.func.dp2px
import fan.zhang.system.func.getDimensPx
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

/**
 * 系统组件-分数组件View (标题/正常)
 */

class OrganItemScoreView(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet) {

    private var mNameTextView : TextView

    private var mScoreTextView : TextView

    private var mLastScoreTextView : TextView

    private var mTrendTextView : TextView

    init {
        mNameTextView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensPx(R.dimen.text_small).toFloat())
            // Only a left anchor and margins are set here; for normal rows setData adds top and
            // bottom anchors so the name is centered vertically.
            layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
                horizontalMargin = context.dp2px(15f)
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        mLastScoreTextView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensPx(R.dimen.text_small).toFloat())
            id = R.id.organ_item_last_score_view
            layoutParams = ConstraintLayout.LayoutParams(context.dp2px(40f), wrapContent).apply {
                // Sits left of the score cell with a 3dp gap. The score cell sits left of the
                // trend cell, which is pinned to the parent's right edge. These constraints
                // resolve through the ids assigned in each block.
                rightToLeft = R.id.organ_item_score_view
                rightMargin = context.dp2px(3f)
            }
            gravity = Gravity.CENTER
        }

        mScoreTextView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensPx(R.dimen.text_small).toFloat())
            id = R.id.organ_item_score_view
            layoutParams = ConstraintLayout.LayoutParams(context.dp2px(40f), wrapContent).apply {
                rightToLeft = R.id.organ_item_trend_view
                rightMargin = context.dp2px(3f)
            }
            gravity = Gravity.CENTER
        }

        mTrendTextView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensPx(R.dimen.text_small).toFloat())
            id = R.id.organ_item_trend_view
            layoutParams = ConstraintLayout.LayoutParams(context.dp2px(40f), wrapContent).apply {
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
            gravity = Gravity.CENTER
        }

        addView(mNameTextView)

        addView(mScoreTextView)

        addView(mLastScoreTextView)

        addView(mTrendTextView)


        // Runs only when the view is inflated from XML. All four string attributes must be
        // present, since each is forced non-null, and for a normal row score and lastScore must be
        // integer text. The typed array is recycled after setData has used it.
        attributeSet?.let {
            context.theme.obtainStyledAttributes(it, R.styleable.OrganItemScoreView, 0, 0)?.apply {

                setData(
                        getString(R.styleable.OrganItemScoreView_name)!!,
                        getString(R.styleable.OrganItemScoreView_score)!!,
                        getString(R.styleable.OrganItemScoreView_lastScore)!!,
                        getString(R.styleable.OrganItemScoreView_trend)!!,
                        getBoolean(R.styleable.OrganItemScoreView_title, false)
                )
            }?.recycle()
        }

    }

    fun setData(name : String, score : String , lastScore : String , trend : String="" , isTitle: Boolean=false) {

        mNameTextView.text = name
        // Colors are assigned on every call, so a view reused for the other row type does not keep
        // its old colors. For nonzero scores, the score colors chosen below replace white.
        mNameTextView.textColorResource = (if(isTitle) R.color.color7fc87b else R.color.black_)

        mScoreTextView.textColorResource = (if(isTitle) R.color.color7fc87b else R.color.white)
        mLastScoreTextView.textColorResource = (if(isTitle) R.color.color7fc87b else R.color.white)
        mTrendTextView.textColorResource = (if(isTitle) R.color.color7fc87b else R.color.white)

        backgroundResource = if(isTitle) R.color.colorTransparent else R.drawable.layer_line
        if(isTitle) {

            mScoreTextView.text = score
            mLastScoreTextView.text = lastScore
            mTrendTextView.text = trend

        } else {

            // The layout params are reassigned rather than only edited, so the view requests a new
            // layout with the name centered vertically.
            mNameTextView.layoutParams = (mNameTextView.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            // Integer.parseInt throws NumberFormatException on empty or non-numeric text, so
            // normal rows need digits in both scores; the trend argument is not displayed for
            // them.
            val scoreValue = Integer.parseInt(score)

            val lastScoreValue = Integer.parseInt(lastScore)

            setScoreViewText(scoreValue, mScoreTextView)

            setScoreViewText(lastScoreValue, mLastScoreTextView)

            // Worked case: score 4 and lastScore 2 give 2, an up arrow in #ff0000. Score 2 and
            // lastScore 4 give -2, a down arrow. Equal scores give an em dash in #666666.
            val compareScore = (scoreValue - lastScoreValue)

            // A lastScore of 0 leaves that cell reading "-", so the trend is a dash whatever the
            // current score is.
            if (lastScoreValue != 0) {
                if (compareScore > 0) {
                    mTrendTextView.text = "\u2191"

                    mTrendTextView.textColor = Color.parseColor("#ff0000")

                }else if (compareScore < 0) {
                    mTrendTextView.text = "\u2193"

                    //降低用绿色显示
                    mTrendTextView.textColor = Color.parseColor("#96c154")
                }else {
                    mTrendTextView.text = "\u2014"

                    mTrendTextView.textColor = Color.parseColor("#666666")
                }

            }else {

                mTrendTextView.text = "\u2014"

                mTrendTextView.textColor = Color.parseColor("#666666")
            }

            mTrendTextView.setBackgroundColor(resources.getColor(R.color.black))
        }


        // Title rows pad the whole row at the top. Normal rows instead give each value cell 15dp
        // above and below, and this padding sets the row height.
        if(isTitle) {
            topPadding = context.dp2px(15f)
             bottomPadding = 0
        }else {
            run {

                mScoreTextView.topPadding = context.dp2px(15f)

               mScoreTextView.bottomPadding = context.dp2px(15f)

                mLastScoreTextView.topPadding = context.dp2px(15f)

               mLastScoreTextView.bottomPadding = context.dp2px(15f)

                mTrendTextView.topPadding = context.dp2px(15f)

                mTrendTextView.bottomPadding = context.dp2px(15f)
            }
        }
    }

    /**
     * Zero is shown as "-" and returns before any coloring, so the cell keeps the white text set
     * in setData. Other values show their digits in the color from getColorByScore.
     */
    private fun setScoreViewText(score : Int, view : TextView) {

        if(score == 0) {

            view.text = "-"

            view.background = null

            return
        }

        view.text = score.toString()

        view.textColor = getColorByScore(score)
    }

    /**
     * Scores 1 through 5 each map to a fixed color. Any other value, including negatives or
     * numbers above 5, falls back to black.
     */
    private fun getColorByScore(score: Int) : Int {

        return Color.parseColor(
        when(score) {

            1 -> "#f0bf68"

            2 -> "#efaa66"

            3 -> "#ed8458"

            4 -> "#ed6d51"

            5 -> "#5c171c"

            else -> "#000000"
        }
        )
    }
}
