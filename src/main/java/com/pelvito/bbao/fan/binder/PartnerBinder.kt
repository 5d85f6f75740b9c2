/*
 * Binds PartnerEntity items to item_partner rows. Tap and 检测 are passed to the owner's lambdas. 修改
 * starts ModifyPartnerActivity with the partner's fields as extras. 删除 calls the API, and
 * onRefresh is invoked only after a successful response.
 */
package com.pelvito.bbao.fan.binder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.fan.ModifyPartnerActivity
import com.pelvito.bbao.fan.datas.PartnerEntity
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.newApiService
import me.drakeet.multitype.ItemViewBinder

/**
 * 伙伴列表的一行：点按查看报告，“检测”为伙伴检测，“修改”打开修改页面，“删除”删除后刷新列表。
 */
class PartnerBinder(private val context: Context,
                    private val onItemClick: (PartnerEntity) -> Unit,
                    private val onDetectClick: (PartnerEntity) -> Unit,
                    private val onRefresh: () -> Unit) : ItemViewBinder<PartnerEntity, PartnerBinder.PartnerHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PartnerHolder =
        PartnerHolder(inflater.inflate(R.layout.item_partner, parent, false))

    override fun onBindViewHolder(holder: PartnerHolder, item: PartnerEntity) {
        holder.mNameView.text = item.nickname
        // Sex 1 shows 男, and every other value shows 女. A null fiDate means no Face ID. For
        // example, sex 2 with a null fiDate gives "女  未建立 Face ID".
        holder.mStatusView.text = "${if (item.sex == 1) "男" else "女"}  ${if (item.fiDate == null) "未建立 Face ID" else "Face ID ${item.fiDate}"}"
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.mDetectView.setOnClickListener { onDetectClick(item) }
        // The extras id, name, birthday, sex, height and weight are all the modify screen is
        // handed from this row.
        holder.mModifyView.setOnClickListener {
            context.startActivity(Intent(context, ModifyPartnerActivity::class.java).apply {
                putExtra("id", item.id)
                putExtra("name", item.nickname)
                putExtra("birthday", item.birthday)
                putExtra("sex", item.sex)
                putExtra("height", item.height)
                putExtra("weight", item.weight)
            })
        }
        holder.mDeleteView.setOnClickListener {
            // Deletion goes through customSubscribe with 正在删除 as the progress text. Only onSuccess
            // is overridden, so a failed delete gets BaseConsumer's default handling and no
            // refresh.
            newApiService().deletePartner(item.id).customSubscribe(context, "正在删除", object : BaseConsumer<ResponseData<Any>>() {
                // The binder removes nothing itself. The row stays until onRefresh leads the owner
                // to reload the list.
                override fun onSuccess(t: ResponseData<Any>, dataNotNull: Boolean) = onRefresh()
            })
        }
    }

    class PartnerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mNameView: TextView = itemView.findViewById(R.id.mPartnerNameItemView)
        val mStatusView: TextView = itemView.findViewById(R.id.mPartnerStatusItemView)
        val mDetectView: View = itemView.findViewById(R.id.mPartnerDetectItemView)
        val mModifyView: View = itemView.findViewById(R.id.mPartnerModifyItemView)
        val mDeleteView: View = itemView.findViewById(R.id.mPartnerDeleteItemView)
    }
}
