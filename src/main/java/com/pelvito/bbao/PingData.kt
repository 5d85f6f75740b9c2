/*
 * A ping's time in milliseconds with its text, plus a generic callback for a result or an
 * exception.
 */
package com.pelvito.bbao

data class PingData(val millisecond: Long, val tips: String)

interface Callback<T> {
    fun onComplete(value: T)
    fun onException(e: Exception?)
}
