package com.pelvito.bbao.fan

internal class ConnectBindedDevicesAction(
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
