/*
 * Supplies the server base URL, read again on each access so the system property takes effect at
 * once, and the captcha URLs made by appending paths. The base therefore needs a trailing slash.
 */
package com.pelvito.bbao.base

import com.pelvito.bbao.R

/**
 * 服务器地址的设置：res/values/settings.xml 的 server_url，可用系统属性 bbao.server.url 覆盖。
 */
object BranolixSystem {
    fun getNowUrl(): String =
        System.getProperty("bbao.server.url") ?: BaseApplication.context.getString(R.string.server_url)

    /** 验证码服务的第一步（取得 challenge）与校验地址。 */
    val captchaURL: String
        get() = getNowUrl() + "api/captcha"
    val validateURL: String
        get() = getNowUrl() + "api/captcha/validate"
}
