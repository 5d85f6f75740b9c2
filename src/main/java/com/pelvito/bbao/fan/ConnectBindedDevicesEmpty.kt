/*
 * Stateless singleton callback of type () -> Unit whose invocation does nothing.
 */
package com.pelvito.bbao.fan

internal object ConnectBindedDevicesEmpty : () -> Unit {
    override fun invoke() {
        //不做任何处理
    }
}
