package com.branolix.ble.func

/**
 * The watch's key and seed as read from it; null until each reply has arrived.
 */
object M0M16 {
    var m0: String? = null
    var m16: String? = null
}
