/*
 * Builds a grid of tappable organ tiles inside a ConstraintLayout from a list of NewOrganData,
 * three tiles per row, each a FrameLayout holding an image with a two-line name over it. setData
 * stores the list and rebuilds every child. invalidateViews gives each tile an id looked up by
 * name from its index, and createItemLayoutParams constrains it to neighbouring tiles through
 * those same ids. Tapping a tile opens NewOrganDetailActivity with the tile's item attached.
 */
package com.pelvito.bbao.views

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.pelvito.bbao.R
import com.pelvito.bbao.setImageByServiceFile
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.NewOrganData

import fan.zhang.system.func.dp2px
import fan.zhang.system.func.getDimensPx
import fan.zhang.system.func.getResourceColor

import com.pelvito.bbao.fan.NewOrganDetailActivity

class OrganSystemGridLayout(context: Context, attributeSet: AttributeSet) :
        ConstraintLayout(context, attributeSet) {
    /**
     * Stays null until setData runs, and while it is null invalidateViews adds no tiles.
     */
    private var mOrganDataList: MutableList<NewOrganData>? = null
    /**
     * Drives the row and column math below; tile width is 1/(columnCount + 1) of the parent, so a
     * tile takes a quarter of the width.
     */
    private val columnCount = 3
    fun setData(organDataList: MutableList<NewOrganData>) {
        mOrganDataList = organDataList
        invalidateViews()
    }

    private fun invalidateViews() {
        // The items of an earlier list are replaced, not added to.
        removeAllViews()
        mOrganDataList?.run {
            for (i in 0 until size) {
                val item = this[i]
                val layout = FrameLayout(context)
                // The id comes from an id resource named organ_slogan_<index>, and the constraints
                // of later tiles point back to it by the same name.
                layout.id = getIdByIndex(i)
                layout.setBackgroundResource(R.drawable.shape_organ_system_item)
                // The total size is passed in so the last item and the last row can be anchored to
                // the parent.
                layout.layoutParams = createItemLayoutParams(i, size)
                val padding = layout.context.dp2px(3f)
                layout.setPadding(padding, padding, padding, padding)
                val textView = TextView(layout.context).apply {
                    setTextColor(context.getResourceColor(R.color.white))//白色
                    setBackgroundResource(R.drawable.shape_organ_system_item_text)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensPx(R.dimen.text_very_small).toFloat())
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.CENTER
                    text = "${item.name}\n${item.nameEn}"
                }
                val image = ImageView(layout.context).apply {
                    setBackgroundResource(R.drawable.shape_organ_system_item_image)
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setImageByServiceFile(item.img, 5F)
                }
                // The image is added before the text, so the text is drawn on top of it.
                layout.addView(image)
                layout.addView(textView)
                layout.setOnClickListener {
                    val intent = Intent(layout.context, NewOrganDetailActivity::class.java)
                    intent.putExtra("organData", item)
                    layout.context.startActivity(intent)
                }
                addView(layout)
            }
        }
    }

    private fun getIdByIndex(index: Int) = getIdByString(context, "organ_slogan_$index")

    private fun createItemLayoutParams(index: Int, count: Int): ConstraintLayout.LayoutParams {
        // Both sizes are 0 (match constraints), so the percent width and the ratio below decide
        // the tile's size.
        val layoutParams = LayoutParams(0, 0)
        layoutParams.matchConstraintPercentWidth = 1F / (columnCount + 1)
        // "H,1:1" sets the height from the width, which keeps each tile square.
        layoutParams.dimensionRatio = "H,1:1"
        val column = index % columnCount
        val row = index / columnCount
        val isFirstRow = row == 0
        val isLastItem = index == count - 1
        // For count 7, (7 - 1) / 3 = 2, so only tiles 6 and up are in the last row.
        val isLastRow = row == (count - 1) / columnCount


        // Column 0 places the row vertically, while columns 1 and 2 only follow their left
        // neighbour.
        when (column) {
            0 -> {
                //顶部连接到说明文字区域
                layoutParams.topToBottom = if (isFirstRow) R.id.mNewOrganDetailDownView else getIdByIndex(index - columnCount)
                layoutParams.leftToLeft = LayoutParams.PARENT_ID
                //0 的话靠左
                layoutParams.horizontalChainStyle = LayoutParams.CHAIN_SPREAD
                //最后一个
                if (isLastItem) {
                    // A lone last tile at the start of a row stretches its chain to the parent's
                    // right edge.
                    layoutParams.rightToRight = LayoutParams.PARENT_ID
                } else {
                    layoutParams.rightToLeft = getIdByIndex(index + 1)
                }
                //不是最后一行
                if (!isLastRow) {
                    // Together with the next row's topToBottom, this links the column-0 tiles into
                    // a vertical chain.
                    layoutParams.bottomToTop = getIdByIndex(index + columnCount)

                }


                if (!isFirstRow) {
                    // The margin is only added between rows, not above the first one.
                    layoutParams.topMargin = context.dp2px(10F)
                }
                return layoutParams
            }
            1 -> {
                layoutParams.leftToRight = getIdByIndex(index - 1)
                if (isLastItem) {
                    layoutParams.rightToRight = LayoutParams.PARENT_ID
                } else {
                    layoutParams.rightToLeft = getIdByIndex(index + 1)
                }
            }
            2 -> {
                layoutParams.leftToRight = getIdByIndex(index - 1)
                // Column 2 always closes the row's horizontal chain at the parent's right edge.
                layoutParams.rightToRight = LayoutParams.PARENT_ID
            }
            else -> return layoutParams
        }
        //设置顶部链接
        layoutParams.topToTop = getIdByIndex(index - 1)
        // Matching the left neighbour's top and bottom aligns the row. For example, tile 5 follows
        // tile 4, which follows tile 3.
        layoutParams.bottomToBottom = getIdByIndex(index - 1)
        return layoutParams
    }
}

/**
 * Resources.getIdentifier returns 0 when no resource of that name and type exists in the app
 * package.
 */
fun getIdByString(context: Context, idString: String): Int =
    context.resources.getIdentifier(idString, "id", context.packageName)

/**
 * Same lookup as getIdByString, but for drawable resources.
 */
fun getDrawableIdByString(context: Context, idString: String): Int =
    context.resources.getIdentifier(idString, "drawable", context.packageName)
