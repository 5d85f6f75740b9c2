/*
 * Sends messages to Android logcat and optionally to Bugly's log, both tagged with UtilSDK.logTag.
 * Each level function prints to logcat only when logging is enabled, then hands off to reportLog
 * when report is true.
 */
package fan.zhang.utils

import android.util.Log
import com.tencent.bugly.crashreport.BuglyLog

fun canPrintLog(msg: Any?) = msg != null && UtilSDK.logEnable

/**
 * @param msg 打印出的日志内容
 * @param report 错误日志是否打印到bugly
 */
fun logE(msg: Any, report: Boolean = false) {
    if (canPrintLog(msg)) {
        Log.e(UtilSDK.logTag, msg.toString())
    }
    // The Bugly report runs even when UtilSDK.logEnable is false, since it does not go through
    // canPrintLog.
    if (report) {
        reportLog(ReportLevel.Error, msg)
    }
}

/**
 * @param msg 打印出的日志内容
 * @param report 信息日志是否打印到bugly
 */
fun logI(msg: Any, report: Boolean = false) {
    if (canPrintLog(msg)) {
        Log.i(UtilSDK.logTag, msg.toString())
    }
    if (report) {
        reportLog(ReportLevel.Info, msg)
    }
}

/**
 * @param msg 打印出的日志内容
 * @param report 警告日志是否打印到bugly
 */
fun logW(msg: Any, report: Boolean = false) {
    if (canPrintLog(msg)) {
        Log.w(UtilSDK.logTag, msg.toString())
    }
    if (report) {
        reportLog(ReportLevel.Warning, msg)
    }
}

/**
 * @param msg 打印出的日志内容
 * @param report 调试日志是否打印到bugly
 */
fun logd(msg: Any, report: Boolean = false) {
    if (canPrintLog(msg)) {
        Log.d(UtilSDK.logTag, msg.toString())
    }
    if (report) {
        reportLog(ReportLevel.Debug, msg)
    }
}

fun reportLog(reportLevel: ReportLevel = ReportLevel.Debug, msg: Any) {
    val tag = UtilSDK.logTag
    val text = msg.toString()
    // Maps each ReportLevel to the BuglyLog call of the same severity, so the severity a caller
    // chooses carries over to Bugly.
    when (reportLevel) {
        ReportLevel.Error -> BuglyLog.e(tag, text)
        ReportLevel.Warning -> BuglyLog.w(tag, text)
        ReportLevel.Info -> BuglyLog.i(tag, text)
        ReportLevel.Debug -> BuglyLog.d(tag, text)
    }
}
