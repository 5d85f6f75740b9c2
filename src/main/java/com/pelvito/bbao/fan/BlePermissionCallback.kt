/*
 * Adapts two lambdas to the PermissionUtils callback, running the grant action or the deny action
 * once the permission request ends.
 */
package com.pelvito.bbao.fan

import com.blankj.utilcode.util.PermissionUtils

class BlePermissionCallback(
    private val onGrantedAction: () -> Unit,
    private val onDeniedAction: () -> Unit
) : PermissionUtils.SimpleCallback {
    override fun onDenied() {
        onDeniedAction()
    }

    override fun onGranted() {
        onGrantedAction()
    }
}
