/*
 * Function object whose invocation just forwards to the wrapped onBleBindSuccess callback.
 */
package com.pelvito.bbao.fan

internal class ReconnectDevicesSuccess(private val onBleBindSuccess: () -> Unit) : () -> Unit {
    override fun invoke() {
        onBleBindSuccess()
    }
}
