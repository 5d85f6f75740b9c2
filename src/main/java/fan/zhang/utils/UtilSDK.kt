package fan.zhang.utils

/**
 * 日志框架的开关：init 之后 isDebug 决定是否向 logcat 打印。
 */
object UtilSDK {
    var logEnable = false
    var logTag = "AppLog"

    fun init(isDebug: Boolean) {
        logEnable = isDebug
    }
}

enum class ReportLevel {
    Error, Warning, Info, Debug
}
