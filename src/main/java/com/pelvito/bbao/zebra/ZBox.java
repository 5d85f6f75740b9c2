/*
 * A FrameLayout whose size and placement come from a WPLayout, with setters that return the box
 * for chaining. Nothing here adds it to a parent, so the caller must add it.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

public class ZBox extends FrameLayout {

    Context context;
    Resources res;

    public ZBox(Context mContext, WPLayout wplayout) {
        super(mContext);
        this.context = mContext;
        res = this.context.getResources();
        setLayoutParams(wplayout.getWPLayout());
        setId(View.generateViewId());
    }

    public ZBox bg(int resid) {
        setBackgroundResource(resid);
        return this;
    }

    public ZBox color(int bgColor) {
        setBackgroundColor(ContextCompat.getColor(context, bgColor));
        return this;
    }

    public ZBox dismiss() {
        // INVISIBLE keeps the box's space in the layout, unlike gone(); isShow returns false in
        // both cases.
        setVisibility(View.INVISIBLE);
        return this;
    }

    public ZBox gone() {
        setVisibility(View.GONE);
        return this;
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public ZBox show() {
        setVisibility(View.VISIBLE);
        return this;
    }
}
