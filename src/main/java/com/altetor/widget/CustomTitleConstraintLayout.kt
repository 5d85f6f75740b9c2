/*
 * Builds a title bar inside a ConstraintLayout from its XML attributes: a back icon plus an
 * optional centred title text with a background colour or drawable. init reads every attribute
 * into fields first, then creates views only when a title string or hasTitle is set, and installs
 * the default back behaviour. onBackViewClick lets callers handle the click before the Activity's
 * back action runs. The makeupHeight extension grows both views by the status bar height and
 * pushes them below it.
 */
package com.altetor.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelvito.bbao.R
import fan.zhang.system.func.dp2px
import fan.zhang.system.func.getResourceColor
import fan.zhang.system.func.getStatusBarHeight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

class CustomTitleConstraintLayout(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    /**
     * Height in pixels for both views; the back view is a square of this size.
     */
    private val mTitleHeight = context.dp2px(50f)
    private var mBackgroundColor: Int
    private var mTextColor: Int
    private var mBackViewDrawable: Drawable? = null
    private var mBackgroundDrawable: Drawable? = null
    var mBackView: ImageView? = null
    var mTitleTextView: TextView? = null

    init {
        // Every value is copied into fields before recycle runs, because initBackView and
        // initTitleView read those fields rather than the typed array.
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.CustomTitleConstraintLayout, 0, 0)
        val titleId = typedArray.getResourceId(R.styleable.CustomTitleConstraintLayout_titleString, 0)
        mBackgroundColor = typedArray.getColor(R.styleable.CustomTitleConstraintLayout_backgroundColor, context.getResourceColor(R.color.colorPrimaryGray))
        // -1 marks an absent attribute; the field then stays null and the view falls back to the
        // default arrow or the background colour.
        val backgroundDrawableId = typedArray.getResourceId(R.styleable.CustomTitleConstraintLayout_backgroundDrawable, -1)
        if (backgroundDrawableId != -1) {
            mBackgroundDrawable = context.getDrawable(backgroundDrawableId)
        }
        val backViewId = typedArray.getResourceId(R.styleable.CustomTitleConstraintLayout_backViewDrawable, -1)
        if (backViewId != -1) {
            mBackViewDrawable = context.getDrawable(backViewId)
        }
        mTextColor = typedArray.getColor(R.styleable.CustomTitleConstraintLayout_textColor, context.getResourceColor(R.color.color555))
        // A title string turns the bar on by itself; without one, hasTitle decides (default
        // false), and true adds only the back view.
        val hasTitle = if (titleId == 0) {
            typedArray.getBoolean(R.styleable.CustomTitleConstraintLayout_hasTitle, false)
        } else true
        if (hasTitle) {
            mBackView = initBackView()
            if (titleId != 0) {
                val title = resources.getString(titleId)
                mTitleTextView = initTitleView(title)
            }
            // The title, if any, is added first so the back view, added later, draws above it.
            mTitleTextView?.let { addView(it) }
            addView(mBackView)
        }
        typedArray.recycle()
        // This default lambda returns false, so a click falls through to the hosting Activity's
        // onBackPressed.
        onBackViewClick { false }
    }

    private fun initBackView(): ImageView {
        val mBackView = ImageView(context)
        with(mBackView) {
            id = R.id.custom_title_back_view
            scaleType = ImageView.ScaleType.CENTER
            if (mBackViewDrawable == null) {
                imageResource = R.drawable.liveness_ic_icon_md_arrow_back
            } else {
                setImageDrawable(mBackViewDrawable)
            }
            tag = resources.getString(R.string.tag_title)
            // Top and bottom are tied to the title view, which centres the icon vertically on it.
            layoutParams = ConstraintLayout.LayoutParams(mTitleHeight, mTitleHeight).apply {
                leftToLeft = 0
                topToTop = R.id.custom_title_text_view
                bottomToBottom = R.id.custom_title_text_view
            }
        }
        return mBackView
    }

    private fun initTitleView(title: String) =
            TextView(context).apply {
                id = R.id.custom_title_text_view
                text = title
                textColor = mTextColor
                tag = resources.getString(R.string.tag_title)
                // The size is given in pixels from a dp conversion, so it does not follow the
                // user's font scale setting.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dp2px(16f).toFloat())
                // A background drawable takes precedence over the colour when both are set.
                if (mBackgroundDrawable == null) {
                    (this as View).backgroundColor = mBackgroundColor
                } else {
                    backgroundDrawable = mBackgroundDrawable
                }
                gravity = Gravity.CENTER
                layoutParams = ConstraintLayout.LayoutParams(matchParent, mTitleHeight).apply {
                    leftToLeft = 0
                    rightToRight = 0
                    topToTop = 0
                    topToTop = 0
                }
            }


    /**
     * Returning true marks the click as handled; each call replaces the previous listener, and
     * nothing happens when no back view exists or its context is not an Activity.
     */
    fun onBackViewClick(viewClick: () -> Boolean) {
        mBackView?.onClick {
            if (!viewClick()) {
                (mBackView?.context as? Activity)?.onBackPressed()
            }
        }
    }
}

/**
 * For example, a 150 px bar with a 72 px status bar becomes 222 px tall with a 72 px top margin;
 * calling it again grows the height once more while the margin stays 72.
 */
fun CustomTitleConstraintLayout.makeupHeight() {
    val statusBarHeight = context.getStatusBarHeight()
    mBackView?.let {
        val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height += statusBarHeight
        layoutParams.topMargin = statusBarHeight
        // Setting layoutParams again requests a new layout, so the changed height and margin take
        // effect.
        it.layoutParams = layoutParams
    }
    mTitleTextView?.let {
        val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height += statusBarHeight
        layoutParams.topMargin = statusBarHeight
        it.layoutParams = layoutParams
    }
}
