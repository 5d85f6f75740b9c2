/*
 * Binds OrganData items to item_organ rows. The holder looks up its three text views once when it
 * is created, so each bind only assigns text. No click handling is attached.
 */
package com.pelvito.bbao.fan.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.datas.OrganData
import me.drakeet.multitype.ItemViewBinder

/**
 * One organ row of the organ report: its name, anatomy name and score.
 */
class OrganItemBinder : ItemViewBinder<OrganData, OrganItemBinder.OrganHolder>() {
    override fun onBindViewHolder(holder: OrganHolder, item: OrganData) {
        holder.mOrganNameView.text = item.organName
        holder.mAnatomyNameView.text = item.anatomyName
        // The text property takes a CharSequence, so the score is formatted through a string
        // template whatever its numeric type.
        holder.mOrganScoreView.text = "${item.score}"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OrganHolder =
        OrganHolder(inflater.inflate(R.layout.item_organ, parent, false))

    class OrganHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mOrganNameView: TextView = itemView.findViewById(R.id.mOrganNameView)
        val mAnatomyNameView: TextView = itemView.findViewById(R.id.mAnatomyNameView)
        val mOrganScoreView: TextView = itemView.findViewById(R.id.mOrganScoreView)
    }
}
