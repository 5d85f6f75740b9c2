/*
 * Any button click dismisses the dialog, then finishes the bound activity; the button id is
 * ignored.
 */
package com.pelvito.bbao.ble

import android.content.DialogInterface

class DismissAndFinishListener(private val activity: BleDetectionActivityTwo): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
        activity.finish()
    }

}
