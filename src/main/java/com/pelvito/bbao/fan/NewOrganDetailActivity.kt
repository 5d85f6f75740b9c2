/*
 * Shows one organ passed in the "organData" intent extra: its image, a title joining both names,
 * and one score row per anatomy entry, with a back control. Without the extra the screen closes at
 * once.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.R
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.NewOrganData
import com.pelvito.bbao.fan.customview.OrganItemScoreView
import com.pelvito.bbao.setImageByServiceFile
import kotlinx.android.synthetic.main.activity_new_organ_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class NewOrganDetailActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_new_organ_detail

    override fun initView() {

    }

    override fun initData() {
        // A missing extra casts to null, so the activity finishes and returns before any view is
        // filled.
        val data = intent.getSerializableExtra("organData") as NewOrganData?
        if (data == null) {
            finish()
            return
        }
        mNewOrganDetailImageView.setImageByServiceFile(data.img)
        // The tab separates the name from the English name on one line.
        mNewOrganDetailTitleTextView.text = "${data.name}\t${data.nameEn}"
        // Each entry adds a row with its score and previous score as text; an empty list adds no
        // rows.
        data.anatomys.forEach {
            val itemView = OrganItemScoreView(this)
            itemView.setData(it.name, "${it.score}", "${it.lastScore}")
            mNewOrganDetailListLayout.addView(itemView)
        }
    }

    override fun addListener() {
        mNewOrganDetailBackView.onClick { onBackPressed() }
    }
}
