/*
 * Dialog button handler that closes the dialog and then finishes the BleDetectionActivity; the
 * clicked button id is ignored.
 */
package com.pelvito.bbao.ble

import android.content.DialogInterface

class BleDetectionDismissListener1(private val activity: BleDetectionActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
        activity.finish()
    }
}
