/*
 * The title and content of an app version entry, both declared non-null.
 */
package com.pelvito.bbao.fan.datas

data class AppVersionData(val title: String, val content: String)
