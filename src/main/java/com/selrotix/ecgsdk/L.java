package com.selrotix.ecgsdk;

import android.util.Log;

/**
 * Log util. Prefixes every log with the thread, class, method, file and line it
 * was called from, and blocks out logs below the configured level.
 * <p>
 * This class is intended to be used statically but it can be configured
 * through {@link #setUp(boolean, int, String, boolean, boolean, boolean)}.
 */
public class L {
    // ///////////////////////////////////////////////////////////
    // Log Level Constants
    // ///////////////////////////////////////////////////////////

    /**
     * Use for heavily detailed logs.
     */
    public static final int LOG_LEVEL_VERBOSE = 0;

    /**
     * Use for detailed logs, also helpful for debugging.
     */
    public static final int LOG_LEVEL_DEBUG = 1;

    /**
     * Use for introductory logs, for example logging onCreate and onStart.
     */
    public static final int LOG_LEVEL_INFO = 2;

    // ///////////////////////////////////////////////////////////
    // Variables
    // ///////////////////////////////////////////////////////////

    //是否开启debug模式
    public static boolean isDebug;

    //设置LOG等级
    public static int logLevel = LOG_LEVEL_VERBOSE;

    /**
     * Default log tag used if
     * {@link #setUp(boolean, int, String, boolean, boolean, boolean)}
     * is not called.
     */
    private static String TAG = "EGMLOG";

    private static boolean SHOW_CODE_LOCATION = true;
    private static boolean SHOW_CODE_LOCATION_LINE = true;// Determine whether
    // to show line
    // numbers in code
    // location.
    private static boolean SHOW_CODE_LOCATION_THREAD = true;// Determine whether
    // to show the
    // name of the
    // thread that
    // the log is
    // called in.

    // ///////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////

    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    // ///////////////////////////////////////////////////////////
    // API Methods
    // ///////////////////////////////////////////////////////////

    public static void setUp(boolean debug, boolean showCodeLocationLine) {
        // Keeps the current level, tag, location switch and thread switch, and only replaces debug
        // and the line switch.
        setUp(debug, logLevel, TAG, SHOW_CODE_LOCATION, SHOW_CODE_LOCATION_THREAD, showCodeLocationLine);
    }

    /**
     * The same as {@link #setUp(boolean, boolean)} but sets the log level instead of the line switch.
     */
    public static void setUp(boolean debug, int level) {
        setUp(debug, level, TAG, SHOW_CODE_LOCATION, SHOW_CODE_LOCATION_THREAD, SHOW_CODE_LOCATION_LINE);
    }

    /**
     * Will set debug status and log level. It will also allow you to set a custom tag that
     * will be placed for the logs.
     *
     * @param showCodeLocation         Whether to prefix the log with the location in code it was called from.
     * @param showCodeLocationThread   Whether to show the name of the calling thread.
     * @param showCodeLocationLine     Whether to show the file name and line number.
     */
    public static void setUp(boolean isDebug, int logLevel, String tag, boolean showCodeLocation, boolean showCodeLocationThread, boolean showCodeLocationLine) {
        // These are static fields, so each setUp call changes output for every caller in the
        // process.
        L.isDebug = isDebug;
        L.logLevel = logLevel;
        L.TAG = tag;
        SHOW_CODE_LOCATION = showCodeLocation;
        SHOW_CODE_LOCATION_LINE = showCodeLocationLine;
        SHOW_CODE_LOCATION_THREAD = showCodeLocationThread;
    }

    public static void v(String log, Object... args) {
        // A message is written when logLevel is at or below its own level. For example, logLevel 2
        // (INFO) drops v and d but keeps i, w and e.
        if (logLevel <= LOG_LEVEL_VERBOSE) {
            Log.v(TAG, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    public static void vv(String tag, String log, Object... args) {
        if (logLevel <= LOG_LEVEL_VERBOSE) {
            Log.v(tag, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    /**
     * No need to add method names to these usually used for quickly developing a method and understanding if it was called.
     */
    public static void c() {
        // Unlike every other method, c() also requires isDebug; the rest ignore isDebug entirely.
        if (isDebug && (logLevel <= LOG_LEVEL_VERBOSE)) {
            Log.v(TAG, getCodeLocation().toString() + "called...");
        }
    }

    public static void d(String log, Object... args) {
        if (logLevel <= LOG_LEVEL_DEBUG) {
            Log.d(TAG, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    public static void dd(String tag, String log, Object... args) {
        if (logLevel <= LOG_LEVEL_DEBUG) {
            Log.d(tag, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    public static void i(String log, Object... args) {
        if (logLevel <= LOG_LEVEL_INFO) {
            Log.i(TAG, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    public static void ii(String tag, String log, Object... args) {
        if (logLevel <= LOG_LEVEL_INFO) {
            Log.i(tag, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    public static void w(String log, Object... args) {
        if (logLevel <= LOG_LEVEL_WARN) {
            Log.w(TAG, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    public static void ww(String tag, String log, Object... args) {
        if (logLevel <= LOG_LEVEL_WARN) {
            Log.w(tag, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    /**
     * Levels run from 0 to 4, so setting logLevel to 5 or more silences every method here.
     */
    public static final int LOG_LEVEL_WARN = 3;

    public static void e(String log, Object... args) {
        if (logLevel <= LOG_LEVEL_ERRO) {
            Log.e(TAG, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    public static final int LOG_LEVEL_ERRO = 4;

    public static void e(Throwable t) {
        if (logLevel <= LOG_LEVEL_ERRO) {
            // With only a throwable, the location prefix is the whole message, so it is empty when
            // SHOW_CODE_LOCATION is off.
            Log.e(TAG, getCodeLocation().toString(), t);
        }
    }

    public static void e(Throwable t, String log, Object... args) {
        if (logLevel <= LOG_LEVEL_ERRO) {
            Log.e(TAG, getCodeLocation().toString()
                    + formatMessage(log, args), t);
        }
    }

    public static void ee(String tag, String log, Object... args) {
        if (logLevel <= LOG_LEVEL_ERRO) {
            Log.e(tag, getCodeLocation().toString()
                    + formatMessage(log, args));
        }
    }

    public static void ee(Throwable t, String tag, String log, Object... args) {
        if (logLevel <= LOG_LEVEL_ERRO) {
            Log.e(tag, getCodeLocation().toString()
                    + formatMessage(log, args), t);
        }
    }

    // ///////////////////////////////////////////////////////////
    // Assistance Methods
    // ///////////////////////////////////////////////////////////

    /**
     * @param log
     * @param args
     * @return formatted log if args are present.
     */
    private static String formatMessage(String log, Object... args) {
        // With no args the message is returned untouched, so a literal '%' in a plain message is
        // safe. With args, a pattern that does not match them makes String.format throw.
        return (args.length == 0) ? log : String.format(log, args);
    }

    /**
     * Returns the location in code from where the log was called, skipping the logger's own frames.
     */
    private static CodeLocation getCodeLocation() {
        // Depth 3 skips the frames of getCodeLocation(int), getCodeLocation() and the public log
        // method, so index 0 of the trimmed trace is the caller. Adding another wrapper layer
        // between the log method and this call would shift the reported location by one frame.
        return getCodeLocation(3);
    }

    private static CodeLocation getCodeLocation(int depth) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // The copy is stackTrace.length - depth long. For example, a 12-frame trace with depth 3
        // keeps 9 frames, starting at the caller.
        StackTraceElement[] newStackTrace = new StackTraceElement[stackTrace.length
                - depth];
        System.arraycopy(stackTrace, depth, newStackTrace, 0,
                newStackTrace.length);

        return new CodeLocation(newStackTrace);
    }

    // ///////////////////////////////////////////////////////////
    // Inner Classes
    // ///////////////////////////////////////////////////////////

    /**
     * Helps return the info as a class instead of try to extract it inside the main method.
     */
    private static class CodeLocation {
        public StackTraceElement[] mStackTrace;
        public final String mClassName;
        public final String mMethod;
        public final String mFileName;
        public final int mLineNumber;
        public final String mThread;

        CodeLocation(StackTraceElement[] stackTrace) {
            // Row is frame 0 of the trimmed trace, the code that called the log method.
            StackTraceElement row = (mStackTrace = stackTrace)[0];
            // Read at construction, which happens on the thread that made the log call.
            mThread = Thread.currentThread().getName();
            mFileName = row.getFileName();
            String className = row.getClassName();
            // Drops the package. For example, "com.selrotix.ecgsdk.Profile" becomes "Profile"; a name
            // with no '.' gives -1 + 1 = 0 and is kept whole.
            mClassName = className.substring(className.lastIndexOf('.') + 1);
            mMethod = row.getMethodName();
            mLineNumber = row.getLineNumber();
        }

        /**
         * @return Returns the class location information
         */
        @Override
        public String toString() {
            StringBuilder tag = new StringBuilder();

            // Example result with all switches on:
            // "[main.MainActivity.onCreate(MainActivity.java:42)] ". With SHOW_CODE_LOCATION off
            // it is the empty string.
            if (SHOW_CODE_LOCATION) {
                tag.append('[');
                if (SHOW_CODE_LOCATION_THREAD) {
                    tag.append(mThread);
                    tag.append('.');
                }
                tag.append(mClassName);
                tag.append('.');
                tag.append(mMethod);
                if (SHOW_CODE_LOCATION_LINE) {
                    tag.append('(');
                    tag.append(mFileName);
                    tag.append(':');
                    tag.append(mLineNumber);
                    tag.append(')');
                }
                tag.append(']');
                tag.append(' ');
            }

            return tag.toString();
        }
    }
}
