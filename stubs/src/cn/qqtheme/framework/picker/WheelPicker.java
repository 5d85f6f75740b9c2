/*
 * Stand-in for AndroidPicker (not served): the base of its pickers, a dialog at the bottom of the
 * screen. The wheel's looks (text size, weights, padding) are kept but the stand-in draws a plain
 * list or date picker instead of a wheel.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected final Dialog dialog;
    protected int textSize = 16;
    protected int topPadding;
    private CharSequence titleText;
    private CharSequence cancelText;
    private DialogInterface.OnClickListener onCancel;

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

    /** A title above the choices. */
    public void setTitleText(CharSequence text) {
        titleText = text;
    }

    /** A button above the title (the real picker's left button), which dismisses the picker unless a cancel listener is set. */
    public void setCancelText(CharSequence text) {
        cancelText = text;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        onCancel = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setAnimationStyle(int style) {
        dialog.getWindow().setWindowAnimations(style);
    }

    public void show() {
        View content = makeContentView();
        content.setPadding(0, topPadding, 0, 0);
        if (titleText != null || cancelText != null) {
            LinearLayout header = new LinearLayout(activity);
            header.setOrientation(LinearLayout.VERTICAL);
            if (cancelText != null) {
                Button cancel = new Button(activity);
                cancel.setTag("cancel");
                cancel.setText(cancelText);
                cancel.setOnClickListener(v -> {
                    if (onCancel != null) onCancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    else dismiss();
                });
                header.addView(cancel);
            }
            if (titleText != null) {
                TextView title = new TextView(activity);
                title.setText(titleText);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(16);
                header.addView(title);
            }
            header.addView(content);
            content = header;
        }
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
