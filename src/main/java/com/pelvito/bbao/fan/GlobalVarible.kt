package com.pelvito.bbao.fan

/**
 * A single mutable global flag, true when the process starts.
 */
object GlobalVarible {
    /** true：注册页面用于注册；false：用于找回密码。 */
    var RUN_REGISTER_FUN = true
}
