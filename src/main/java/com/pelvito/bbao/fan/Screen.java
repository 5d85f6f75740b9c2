package com.pelvito.bbao.fan;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, shared by the dialogs and views that size themselves by it.
 */
public final class Screen {
    public static int mScreenWidth;
    public static int mScreenHeight;

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }
}
