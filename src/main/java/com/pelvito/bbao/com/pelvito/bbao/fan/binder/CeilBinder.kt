/*
 * MultiType binder for CellEntity rows: it inflates item_ceil and looks up the three text views
 * once in the holder, so each bind only sets text.
 */
package com.pelvito.bbao.com.pelvito.bbao.fan.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.data.CellEntity
import me.drakeet.multitype.ItemViewBinder

/**
 * One cell row: its name, the previous report's value ("--" without one) and this report's value.
 */
class CeilBinder : ItemViewBinder<CellEntity, CeilBinder.CeilHolder>() {
    override fun onBindViewHolder(holder: CeilHolder, item: CellEntity) {
        holder.mCeilNameTextView.text = item.cellName
        // Any negative value shows "--", for example -1 when there is no earlier report; 0 still
        // prints "0".
        holder.mCeilYesterdayTextView.text = if (item.yesterday < 0) "--" else "${item.yesterday}"
        holder.mCeilTodayTextView.text = "${item.today}"
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CeilHolder =
        CeilHolder(inflater.inflate(R.layout.item_ceil, parent, false))

    class CeilHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mCeilNameTextView: TextView = itemView.findViewById(R.id.mCeilNameTextView)
        val mCeilYesterdayTextView: TextView = itemView.findViewById(R.id.mCeilYesterdayTextView)
        val mCeilTodayTextView: TextView = itemView.findViewById(R.id.mCeilTodayTextView)
    }
}
