/*
 * Holds a mutable main-page choice (NEW by default) and one constant key string.
 */
package com.pelvito.bbao.consts

enum class MainPageType {
    OLD, NEW
}

object Constants {
    var mainPageType: MainPageType = MainPageType.NEW
    const val EXTRA_FLAG = "extra_flag"
}
