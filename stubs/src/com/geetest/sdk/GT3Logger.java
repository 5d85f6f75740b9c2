/*
 * Stand-in for the Geetest SDK's logger (not served): writes to the Android log.
 */
package com.geetest.sdk;

import android.util.Log;

public final class GT3Logger {
    private GT3Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
