/*
 * Draws each grid cell as one TextView with the icon above the title and score. Clicks go to the
 * lambda passed to the constructor.
 */
package com.pelvito.bbao.fan

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvito.bbao.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 健康数据网格的一格：指标图标、名称与得分，点按查看该指标的分析。EMPTY 格为空白，不可点。
 */
class HealthDataV2Binder(private val onItemClick: (HealthDataV2ItemData) -> Unit) :
    ItemViewBinder<HealthDataV2ItemData, HealthDataV2Binder.ItemHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemHolder =
        ItemHolder(inflater.inflate(R.layout.item_health_data_v2, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, item: HealthDataV2ItemData) {
        // Holders are recycled, so an EMPTY cell must clear the text, icon and click listener.
        // Otherwise it would keep a previous project's look and stay clickable.
        if (item.project == HealthDataProject.EMPTY) {
            holder.mTextView.text = ""
            holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.mTextView.text = getSpannableContent(item, holder.itemView.context)
        // Passing the icon in the top slot places it above the text.
        holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, item.project.iconResourceId, 0, 0)
        // The lambda captures this bind's item, so a recycled holder reports its current item.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTextView: TextView = itemView.findViewById(R.id.mHealthDataV2ItemTextView)
    }
}
