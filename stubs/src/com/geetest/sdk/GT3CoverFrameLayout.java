/*
 * Stand-in for the Geetest SDK's cover layout (not served): laid over a screen's content, it hands
 * each finger down and up to TouchRecorder and passes the touch on unchanged.
 */
package com.geetest.sdk;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GT3CoverFrameLayout extends FrameLayout {

    /** Moves the decor view's first child into this layout, which takes its place. */
    public GT3CoverFrameLayout(Activity activity, ViewGroup decor) {
        super(activity);
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            TouchRecorder.getInstance().recordDown(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            TouchRecorder.getInstance().recordUp(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
