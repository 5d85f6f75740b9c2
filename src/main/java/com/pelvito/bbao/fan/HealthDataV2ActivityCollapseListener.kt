/*
 * Collapse callback for the date sections of the historical report list; it does nothing when a
 * section closes.
 */
package com.pelvito.bbao.fan

import android.view.View
import com.pelvito.bbao.Date_tittle
import iammert.com.expandablelib.ExpandCollapseListener

class HealthDataV2ActivityCollapseListener : ExpandCollapseListener.CollapseListener<Date_tittle> {

    override fun onCollapsed(parentIndex: Int, parent: Date_tittle?, view: View?) {
    }
}
