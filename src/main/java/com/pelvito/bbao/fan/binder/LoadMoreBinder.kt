/*
 * Renders a list footer whose item is one of the status strings, so the string itself is the
 * state. Changing the footer means replacing that string item and rebinding it.
 */
package com.pelvito.bbao.fan.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvito.bbao.R
import me.drakeet.multitype.ItemViewBinder

/**
 * Load-more footer states, compared as plain strings.
 */
const val STATUS_GONE = "gone"
const val STATUS_NO_MORE = "no_more"
const val STATUS_LOAD_MORE = "load_more"

/**
 * 列表末尾的加载提示：还有更多时显示“加载中”，没有更多时显示“没有更多了”，gone 时不显示。
 */
class LoadMoreBinder : ItemViewBinder<String, LoadMoreBinder.LoadMoreHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadMoreHolder =
        LoadMoreHolder(inflater.inflate(R.layout.item_load_more, parent, false))

    override fun onBindViewHolder(holder: LoadMoreHolder, item: String) {
        // Only STATUS_GONE hides the text. Only STATUS_LOAD_MORE shows 加载中…. Any other string,
        // including unknown ones, shows 没有更多了.
        holder.mTextView.visibility = if (item == STATUS_GONE) View.GONE else View.VISIBLE
        holder.mTextView.text = if (item == STATUS_LOAD_MORE) "加载中…" else "没有更多了"
    }

    class LoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTextView: TextView = itemView.findViewById(R.id.mLoadMoreTextView)
    }
}
