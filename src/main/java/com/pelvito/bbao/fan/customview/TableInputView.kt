/*
 * Read a TextView's current text, either as a String or as an emptiness check.
 */
package com.pelvito.bbao.fan.customview

import android.widget.TextView

fun TextView.getText(): String {
    return text.toString()
}

fun TextView.isEmpty(): Boolean {
    val text = text
    return text.length == 0
}
