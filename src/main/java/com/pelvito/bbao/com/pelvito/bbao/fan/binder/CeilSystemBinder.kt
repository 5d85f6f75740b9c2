/*
 * Binds a bare String straight into the single text view of item_ceil_system. Any String item
 * given to this binder is therefore drawn as a system header row.
 */
package com.pelvito.bbao.com.pelvito.bbao.fan.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvito.bbao.R
import me.drakeet.multitype.ItemViewBinder

/**
 * The header row of one system in the cell list.
 */
class CeilSystemBinder : ItemViewBinder<String, CeilSystemBinder.SystemHolder>() {
    override fun onBindViewHolder(holder: SystemHolder, item: String) {
        holder.mCeilSystemTextView.text = item
    }

    /**
     * Inflated against the parent for its layout params but not attached, as RecyclerView
     * requires.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SystemHolder =
        SystemHolder(inflater.inflate(R.layout.item_ceil_system, parent, false))

    class SystemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mCeilSystemTextView: TextView = itemView.findViewById(R.id.mCeilSystemTextView)
    }
}
