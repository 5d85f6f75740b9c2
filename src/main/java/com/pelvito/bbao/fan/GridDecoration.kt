/*
 * Gives every item the same inset on all four sides.
 */
package com.pelvito.bbao.fan

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 网格的间距：每格四周留出 space 像素的一半，相邻两格之间正好是 space。
 */
class GridDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Integer halving: space 10 puts 5 on each side, so two neighbours are 10 apart; an odd 7
        // gives 3.
        val half = space / 2
        outRect.set(half, half, half, half)
    }
}
