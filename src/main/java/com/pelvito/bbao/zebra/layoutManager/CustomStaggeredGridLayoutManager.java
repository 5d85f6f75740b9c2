/*
 * The flag gates both scroll checks, so with it off the RecyclerView treats either direction as
 * not scrollable; with it on, the orientation passed to the constructor decides, as in the
 * superclass. Starts enabled.
 */
package com.pelvito.bbao.zebra.layoutManager;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * A StaggeredGridLayoutManager whose scrolling can be switched off.
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private boolean scrollEnabled = true;

    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
