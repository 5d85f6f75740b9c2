/*
 * Same behaviour for a second button: dismisses the dialog, then finishes the activity, whatever
 * button id is passed.
 */
package com.pelvito.bbao.ble

import android.content.DialogInterface

class BleDetectionDismissListener2(private val activity: BleDetectionActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
        activity.finish()
    }
}
