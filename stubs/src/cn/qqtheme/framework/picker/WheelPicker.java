/*
 * Stand-in for AndroidPicker (not served): the base of its pickers, a dialog at the bottom of the
 * screen. The wheel's looks (text size, weights, padding) are kept but the stand-in draws a plain
 * list or date picker instead of a wheel.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

public abstract class WheelPicker {
    protected final Activity activity;
    protected final Dialog dialog;
    protected int textSize = 16;
    protected int topPadding;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract View makeContentView();

    public Window getWindow() {
        return dialog.getWindow();
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setTopPadding(int padding) {
        topPadding = padding;
    }

    public void setUseWeight(boolean useWeight) {
    }

    public void setCycleDisable(boolean cycleDisable) {
    }

    public void setResetWhileWheel(boolean reset) {
    }

    public void setAnimationStyle(int style) {
        dialog.getWindow().setWindowAnimations(style);
    }

    public void show() {
        View content = makeContentView();
        content.setPadding(0, topPadding, 0, 0);
        dialog.setContentView(content);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
