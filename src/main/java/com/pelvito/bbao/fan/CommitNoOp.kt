/*
 * Provides a no-argument callable that does nothing when invoked.
 */
package com.pelvito.bbao.fan

internal object CommitNoOp : () -> Unit {
    override fun invoke() {
    }
}
