/*
 * Builds FrameLayout.LayoutParams for screen regions and for sizes scaled to the display width.
 * Screen metrics are read from ZSystem into final fields when each instance is created, and a
 * design value v becomes v * realWidth / range pixels. An area method replaces the held params
 * with a new object, and the re* methods then change that object's gravity or margins, so choose
 * the area before any re* call. getWPLayout hands out the held object itself.
 */
package com.pelvito.bbao.zebra;

import android.view.Gravity;
import android.widget.FrameLayout;

public class WPLayout {
    public final int realWidth = ZSystem.getDisplayWidth();
    public final int realHeight = ZSystem.getDisplayHeight();
    public final int range = ZSystem.getDisplayRange();
    private FrameLayout.LayoutParams layoutParams;

    public final int statusBarHeight = ZSystem.getStatusBarHeight();
    /**
     * The top bar is the scaled 40-unit bar plus the status bar; for example, with realWidth 1080
     * and range 360 it is 120 pixels plus the status bar height.
     */
    public final int topBarHeight = realWidth * 40 / range + statusBarHeight;
    public final int bottomBarHeight = realWidth * 62 / range;
    /**
     * GuideListAera and reSize set this flag, and only reMargeTitle reads it, scaling its margins
     * when it is set; the other methods leave it unchanged.
     */
    private boolean reSize = false;

    public WPLayout(int width, int height) {
        layoutParams = new FrameLayout.LayoutParams(width, height);
    }

    /**
     * 底部栏区域
     */
    public WPLayout BottomAera() {
        layoutParams = new FrameLayout.LayoutParams(realWidth, bottomBarHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        return this;
    }

    /**
     * 顶部栏与底部栏之间的区域
     */
    public WPLayout CenterAera() {
        layoutParams = new FrameLayout.LayoutParams(realWidth, realHeight - topBarHeight - bottomBarHeight);
        return this;
    }

    /**
     * 中间青果2D移除底部的区域
     */
    public WPLayout CenterTopAera() {
        // Because the top margin is the status bar height, this area starts below the status bar
        // and ends at the top of the bottom bar.
        layoutParams = new FrameLayout.LayoutParams(realWidth,
                realHeight - bottomBarHeight - statusBarHeight);
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        return this;
    }

    public WPLayout FullArea() {
        layoutParams = new FrameLayout.LayoutParams(realWidth, realHeight);
        return this;
    }

    /**
     * 向导和说明
     *
     * @param wDefault
     * @param topMargin
     */
    public WPLayout GuideListAera(int wDefault, int topMargin) {
        // The height and the top margin use the same scaled value, so the area ends at the screen
        // bottom; with realWidth 1080, range 360 and topMargin 50, the margin is 150 pixels and
        // the height is realHeight minus 150.
        layoutParams = new FrameLayout.LayoutParams(realWidth * wDefault / range, realHeight - realWidth * topMargin / range);
        layoutParams.setMargins(0, topMargin * realWidth / range, 0, 0);

        reSize = true;
        return this;
    }

    /**
     * 设备控制区域，靠底部对齐
     */
    public WPLayout HomeDeviceAera() {
        // Bottom gravity holds this area against the screen bottom and leaves a band of the scaled
        // 250 units above it.
        layoutParams = new FrameLayout.LayoutParams(realWidth,
                realHeight - realWidth * 250 / range);
        layoutParams.gravity = Gravity.BOTTOM;
        return this;
    }

    public WPLayout RAera() {
        layoutParams = new FrameLayout.LayoutParams(realWidth,
                realHeight - topBarHeight);
        layoutParams.setMargins(0, topBarHeight, 0, 0);
        return this;
    }

    /**
     * 按屏幕宽度比例换算尺寸
     *
     * @param sourceWidth
     */
    public int getResizeConversion(int sourceWidth) {
        // Multiplying before dividing means integer division truncates only once; 100 becomes 300
        // with realWidth 1080 and range 360.
        return sourceWidth * realWidth / range;
    }

    /**
     * 读取布局
     */
    public FrameLayout.LayoutParams getWPLayout() {
        return layoutParams;
    }

    public WPLayout reGravity(int g) {
        layoutParams.gravity = g;
        return this;
    }

    public WPLayout reMarge(int left, int top, int right, int bottom) {
        layoutParams.setMargins(left, top, right, bottom);
        return this;
    }

    public WPLayout reMargeTitle(int left, int top, int right, int bottom) {
        // Both branches add the status bar height to the top margin; only the scaled branch first
        // converts the values from design units.
        if (reSize) {
            layoutParams.setMargins(left * realWidth / range,
                    statusBarHeight + top * realWidth / range,
                    right * realWidth / range, bottom * realWidth / range);
        } else {
            layoutParams.setMargins(left, statusBarHeight + top, right, bottom);
        }
        return this;
    }

    /**
     * 按比例尺寸缩放
     *
     * @param width
     * @param height
     */
    public WPLayout reSize(int width, int height) {
        layoutParams = new FrameLayout.LayoutParams(width * realWidth / range, height * realWidth / range);
        reSize = true;
        return this;
    }

    public WPLayout reSizeMarge(int left, int top, int right, int bottom) {
        layoutParams.setMargins(left * realWidth / range, top * realWidth / range,
                right * realWidth / range, bottom * realWidth / range);
        return this;
    }

    public WPLayout topBar() {
        layoutParams = new FrameLayout.LayoutParams(realWidth, topBarHeight);
        return this;
    }
}
