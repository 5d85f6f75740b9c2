/*
 * Binds FollowEntity items to item_follow rows. What a tap or long press does is left to the two
 * lambdas supplied by the list's owner.
 */
package com.pelvito.bbao.fan.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.datas.FollowEntity
import me.drakeet.multitype.ItemViewBinder

/**
 * 关注列表的一行：昵称与最近一次检测日期；点按查看，长按删除。
 */
class FollowBinder(private val onItemClick: (FollowEntity) -> Unit,
                   private val onItemLongClick: (FollowEntity) -> Unit) :
    ItemViewBinder<FollowEntity, FollowBinder.FollowHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FollowHolder =
        FollowHolder(inflater.inflate(R.layout.item_follow, parent, false))

    override fun onBindViewHolder(holder: FollowHolder, item: FollowEntity) {
        holder.mNameView.text = item.nickname
        holder.mDateView.text = item.lastFetchDate ?: "暂无检测"
        // Listeners are set again on every bind because holders are recycled. Each closure must
        // capture the item currently bound.
        holder.itemView.setOnClickListener { onItemClick(item) }
        // Returning true consumes the long press, so the ordinary click does not also fire after
        // it.
        holder.itemView.setOnLongClickListener {
            onItemLongClick(item)
            true
        }
    }

    class FollowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mNameView: TextView = itemView.findViewById(R.id.mFollowNameItemView)
        val mDateView: TextView = itemView.findViewById(R.id.mFollowDateItemView)
    }
}
