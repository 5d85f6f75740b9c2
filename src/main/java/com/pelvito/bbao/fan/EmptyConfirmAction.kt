/*
 * A do-nothing confirm callback for callers that need a () -> Unit.
 */
package com.pelvito.bbao.fan

internal object EmptyConfirmAction : () -> Unit {
    override fun invoke() {
        //没有
    }

}
