/*
 * Click listener that simply dismisses the dialog its button belongs to.
 */
package com.pelvito.bbao.fan

import android.content.DialogInterface

object DismissDialogListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
