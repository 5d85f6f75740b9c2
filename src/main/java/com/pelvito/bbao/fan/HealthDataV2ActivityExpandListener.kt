/*
 * Expand callback for the date sections of the historical report list; it does nothing when a
 * section opens.
 */
package com.pelvito.bbao.fan

import android.view.View
import com.pelvito.bbao.Date_tittle
import iammert.com.expandablelib.ExpandCollapseListener

class HealthDataV2ActivityExpandListener : ExpandCollapseListener.ExpandListener<Date_tittle> {

    override fun onExpanded(parentIndex: Int, parent: Date_tittle?, view: View?) {
    }
}
