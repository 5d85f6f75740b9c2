/*
 * Shows organ-system entries as tappable rows with a thumbnail, a two-line name and a score
 * colored from the item's color string. Each holder looks up its views once when the row is
 * inflated. onBindViewHolder then refills those same views for every item it is given, and row
 * taps go to the callback passed into the constructor.
 */
package com.pelvito.bbao.fan.binder

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pelvito.bbao.R
import com.pelvito.bbao.fan.datas.NewOrganSystemData
import com.pelvito.bbao.setImageByServiceFile

import me.drakeet.multitype.ItemViewBinder

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

class NewOrganItemBinder(onItemClick: (NewOrganSystemData) -> Unit) : ItemViewBinder<NewOrganSystemData, NewOrganItemBinder.OrganHolder>() {
    private var mOnItemClick = onItemClick

    override fun onBindViewHolder(holder: OrganHolder, item: NewOrganSystemData) {
        holder.mOrganSystemThumbView.setImageByServiceFile(item.imgIndex)
        // The localized name and the English name appear on separate lines. For example, name "A"
        // and nameEn "B" show as "A" above "B".
        holder.mOrganSystemNameView.text = item.name + "\n" + item.nameEn
        holder.mOrganSystemScoreView.text = item.score
        try {
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws on
            // anything it cannot parse.
            holder.mOrganSystemScoreView.textColor = Color.parseColor(item.scoreColor)
        } catch (e: Exception) {
            // an unparsable color leaves the current text color
        }
        // The listener is replaced on every bind, so a recycled row always reports the item it
        // currently shows.
        holder.itemView.onClick {
            mOnItemClick(item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OrganHolder {
        val view = inflater.inflate(R.layout.item_new_organ, parent, false)
        return OrganHolder(view)
    }

    class OrganHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mOrganSystemNameView: TextView = itemView.findViewById(R.id.organ_system_name_item_new_organ)
        val mOrganSystemThumbView: ImageView = itemView.findViewById(R.id.organ_system_thumb_item_new_organ)
        val mOrganSystemScoreView: TextView = itemView.findViewById(R.id.organ_system_score_item_new_organ)
    }
}
