/*
 * Calls onLoadNextPage while scrolling down with the last item visible. Subclasses override that
 * method, which does nothing by default.
 */
package com.pelvito.bbao.fan

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 滑到列表最后一项时调用 onLoadNextPage 加载下一页。
 */
open class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // GridLayoutManager extends LinearLayoutManager and passes; other managers return here.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Fires on every downward scroll event while the last item shows (with itemCount 20,
        // whenever position 19 is visible), so onLoadNextPage must ignore repeats.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
            onLoadNextPage(recyclerView)
        }
    }

    open fun onLoadNextPage(view: View?) {}
}
