package com.pelvito.bbao.fan

internal class ConnectBindedDevicesSuccess(
    private val onBleBindSuccess: () -> Unit,
    private val dismissDialogFunc: () -> Unit
) : () -> Unit {

    /**
     * The bind-success action always runs before the dialog is dismissed.
     */
    override fun invoke() {
        onBleBindSuccess()
        dismissDialogFunc()
    }
}
