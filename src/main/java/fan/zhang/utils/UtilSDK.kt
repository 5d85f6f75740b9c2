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

/** Whether the text is null or empty; when false, the text is known not to be null. */
@OptIn(kotlin.contracts.ExperimentalContracts::class)
fun isEmpty(text: CharSequence?): Boolean {
    kotlin.contracts.contract { returns(false) implies (text != null) }
    return text.isNullOrEmpty()
}
