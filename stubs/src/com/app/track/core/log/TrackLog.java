/*
 * Stand-in for the analytics client's log (the service is not served): writes to the Android log.
 */
package com.app.track.core.log;

import android.util.Log;

public final class TrackLog {
    private TrackLog() {
    }

    public static void log(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
