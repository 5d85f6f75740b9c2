/*
 * Replaces any current layout manager with a new vertical grid of spanCount columns.
 */
package fan.zhang.system.func

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

fun RecyclerView.setGridLayoutManager(spanCount: Int) {
    layoutManager = GridLayoutManager(context, spanCount)
}
