/*
 * Extends ScrollView with a second Scroller that animates the scroll position over a duration the
 * caller chooses. smoothScrollBySlow or smoothScrollToSlow starts mScroller and invalidates; each
 * redraw that follows calls computeScroll, which moves the view to the scroller's current position
 * and asks for another redraw until the animation ends. Scroll position changes from this
 * animation or from normal scrolling are passed on through the optional ScrollViewListener.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.widget.ScrollView;
import android.widget.Scroller;

public class SlowScrollView extends ScrollView {
    // 此变量用于接口回掉
    OnComputeScrollListener onComputeScrollListener;

    /**
     * 必须实现computeScroll方法
     */
    @Override
    public void computeScroll() {
        // computeScrollOffset advances mScroller to the current time and returns false once it has
        // finished; the else branch then calls beStopScroll every time computeScroll runs while no
        // animation is active, not only once at the end.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // 必须调用该方法，否则不一定能看到滚动效果
            postInvalidate();
        } else if (onComputeScrollListener != null) {
            onComputeScrollListener.beStopScroll();
        }

        super.computeScroll();
    }

    public interface OnComputeScrollListener {
        void beStopScroll();
    }

    private Scroller mScroller;

    public SlowScrollView(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    public void setOnComputeScrollListener(OnComputeScrollListener onComputeScrollListener) {
        this.onComputeScrollListener = onComputeScrollListener;
    }

    // 滚动监听
    private ScrollViewListener scrollViewListener = null;

    /**
     * 创建ScrollViewListener接口用于接口回调
     */
    public interface ScrollViewListener {
        void onScrollChanged(SlowScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    // 允许从外部调用滚动监听事件
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 按给定距离平滑滚动
     *
     * @param dx       x轴滚动的距离
     * @param dy       y轴滚动的距离
     * @param duration 动画执行的时间
     */
    public void smoothScrollBySlow(int dx, int dy, int duration) {
        // 开始滚动视图
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        // invalidate schedules the redraw that first calls computeScroll; startScroll by itself
        // does not move the view.
        invalidate();
    }

    /**
     * 平滑到某个位置
     *
     * @param x        滚动到的X坐标
     * @param y        滚动到的Y坐标
     * @param duration 动画执行的时间
     */
    public void smoothScrollToSlow(int x, int y, int duration) {
        // Turns an absolute target into a distance from the current position; for example, with
        // scrollY 200 and y 500, dy is 300.
        int dx = x - getScrollX();
        int dy = y - getScrollY();
        smoothScrollBySlow(dx, dy, duration);
    }
}
